// Stand-in for the ad SDK's interstitial adapter base (com.yd.base.adapter).
package com.yd.base.adapter;

import android.content.Context;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

public abstract class AdViewInterstitialAdapter extends AdViewAdapter {
    protected AdViewInterstitialListener listener;
    protected boolean isIntersReady;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        listener = (AdViewInterstitialListener) adViewManager.getAdInterface(key, "_interstitial");
    }

    protected void onYdAdSuccess() {
        onYdAdResultReturn();
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    protected void onYdAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public boolean isReady() {
        return isIntersReady;
    }

    /** Subclasses show their ad after calling this. */
    public void showInterstitialAd() {
    }
}
