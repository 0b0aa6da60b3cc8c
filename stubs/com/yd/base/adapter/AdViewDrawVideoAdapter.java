// Stand-in for the ad SDK's draw (feed) video adapter base (com.yd.base.adapter): the adapter puts
// its views into the container itself.
package com.yd.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

public abstract class AdViewDrawVideoAdapter extends AdViewAdapter {
    protected AdViewDrawVideoListener listener;
    protected int adCount;
    protected ViewGroup container;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        listener = (AdViewDrawVideoListener) adViewManager.getAdInterface(key, "_draw");
        adCount = adViewManager.adCount;
        container = adViewManager.container;
    }

    protected void onYdAdSuccess() {
        onYdAdResultReturn();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    protected void onYdAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
