// Stand-in for the ad SDK's template adapter base (com.yd.base.adapter): template adapters are
// started with the app's listener and hand it the views they build.
package com.yd.base.adapter;

import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

import java.util.List;

public abstract class AdViewTemplateAdapter extends AdViewAdapter {
    protected AdViewTemplateListener listener;
    protected int width;
    protected int height;

    @Override
    public void startAd(Context context, AdViewManager manager, Ration ration) {
        super.startAd(context, manager, ration);
        handle(listener);
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        listener = (AdViewTemplateListener) adViewManager.getAdInterface(key, "_template");
        width = adViewManager.width;
        height = adViewManager.height;
    }

    public abstract void handle(AdViewTemplateListener listener);

    /** The adapter delivers its views to the listener itself. */
    protected void onSuccess() {
        onYdAdResultReturn();
    }

    protected void onYdAdSuccess(List<View> views) {
        onYdAdResultReturn();
        if (listener != null) {
            listener.onReceived(views);
        }
    }

    protected void onYdAdClick(int index) {
        if (listener != null) {
            listener.onAdClick(index);
        }
    }
}
