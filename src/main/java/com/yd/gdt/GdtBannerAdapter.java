/*
 * Adapts the SDK's unified banner to the AdViewBannerAdapter flow. load registers the class only
 * when the SDK banner class is present. handle reports one request, builds the banner with a
 * listener that turns SDK events into reports and base-class callbacks, then starts loading.
 * Failures go through disposeError, and the banner field is shared by handle, the listener and
 * destroy.
 */
package com.yd.gdt;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

@SuppressWarnings("unused")
public class GdtBannerAdapter extends AdViewBannerAdapter {
    private UnifiedBannerView banner;

    /**
     * Key suffix used by load: this class registers under the fixed prefix plus 1, while the other
     * adapters here use 12 and 2.
     */
    private static int networkType() {
        return 1;
    }

    /**
     * When the SDK is absent, Class.forName throws and the exception is swallowed, so the adapter
     * is never registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> bannerClass = Class.forName("com.qq.e.ads.banner2.UnifiedBannerView");
            if (bannerClass != null) {
                registry.registerClass("广点通_" + networkType(), GdtBannerAdapter.class);
            }
        } catch (ClassNotFoundException ignored) {

        }
    }

    /**
     * Logs and reports the error with a fixed prefix added to its code, then calls onFailed only
     * if the request has not already timed out.
     */
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("ms_banner-error-gdt == " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        if (!isTimeout) {
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            // banner is assigned before loadAD runs, so onADReceive normally finds it non-null.
            banner = new UnifiedBannerView(activityRef.get(), adPlace.appId, adPlace.adPlaceId,
                    new UnifiedBannerADListener() {

                        @Override
                        public void onNoAD(AdError error) {
                            disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
                        }

                        @Override
                        public void onADReceive() {
                            // A result that arrives after timeout is dropped without a display
                            // report or success call.
                            if (!isTimeout) {
                                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                                if (banner != null) {
                                    onYdAdSuccess(banner);
                                }
                            }
                        }

                        @Override
                        public void onADExposure() {
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        }

                        @Override
                        public void onADClosed() {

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
                        public void onADOpenOverlay() {

                        }

                        @Override
                        public void onADCloseOverlay() {

                        }
                    });
            banner.setRefresh(0);
            banner.loadAD();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK banner is released if handle created one.
        super.destroy();
        if (banner != null) {
            banner.destroy();
        }
    }
}
