/*
 * Adapts the SDK's unified interstitial to the AdViewInterstitialAdapter flow. handle reports one
 * request, then creates and loads the ad with a listener. A received ad sets isIntersReady and
 * signals success, and showInterstitialAd later displays it. Exposure, click and close events are
 * reported or forwarded to listener, and load failures go through disposeError.
 */
package com.yd.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

@SuppressWarnings("unused")
public class GdtInterstitialAdapter extends AdViewInterstitialAdapter {
    private UnifiedInterstitialAD iad;

    /**
     * Registry key suffix, 2, after the same fixed prefix as the other adapters here.
     */
    private static int networkType() {
        return 2;
    }

    /**
     * Registers only if the SDK interstitial class loads; otherwise the stack trace is printed and
     * nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> interstitialClass = Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            if (interstitialClass != null) {
                registry.registerClass("广点通_" + networkType(), GdtInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (iad != null) {
            iad.destroy();
        }
        // Clearing iad after destroying it makes a later showInterstitialAd do nothing.
        iad = null;
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            iad = new UnifiedInterstitialAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new UnifiedInterstitialADListener() {

                @Override
                public void onNoAD(AdError error) {
                    disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
                }

                @Override
                public void onADReceive() {
                    // No isTimeout check here, so a late ad still becomes ready and signals
                    // success.
                    isIntersReady = true;
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    onYdAdSuccess();
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {
                    // The listener hears onAdDisplay only on the SDK exposure event, not when show
                    // is called.
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    if (listener != null) {
                        listener.onAdDisplay();
                    }
                }

                @Override
                public void onADClicked() {
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick();
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
            iad.loadAD();
        }
    }

    /**
     * Reports the error with the fixed code prefix and always calls onFailed, timed out or not.
     */
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("interstitial-error-gdt ==== " + error.toString());

        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
        if (iad != null) {
            iad.show();
            // Cleared only when an ad object exists and show was called, so each loaded ad counts
            // as ready for one showing.
            isIntersReady = false;
        }
    }
}
