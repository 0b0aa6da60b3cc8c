// Stand-in for the ad SDK's reward video adapter base (com.yd.base.adapter): a loaded video is
// announced to the app as onVideoPrepared.
package com.yd.base.adapter;

import android.content.Context;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

public abstract class AdViewVideoAdapter extends AdViewAdapter {
    protected AdViewVideoListener listener;
    protected boolean isVideoReady;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        listener = (AdViewVideoListener) adViewManager.getAdInterface(key, "_video");
    }

    protected void onYdAdSuccess() {
        onYdAdResultReturn();
        isVideoReady = true;
        if (listener != null) {
            listener.onVideoPrepared();
        }
    }

    @Override
    protected void onYdAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public boolean isReady() {
        return isVideoReady;
    }

    /** Subclasses show their video after calling this. */
    public void showRewardVideo() {
    }
}
