// Stand-in for the ad SDK's splash adapter base (com.yd.base.adapter): once the adapter has shown
// its splash in viewGroup, the host counts it down and ends it with onAdClose.
package com.yd.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

public abstract class AdViewSpreadAdapter extends AdViewAdapter {
    static final long SHOW_MILLIS = 5000;

    protected AdViewSpreadListener listener;
    protected ViewGroup viewGroup;
    final Handler countdown = new Handler(Looper.getMainLooper());

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        listener = (AdViewSpreadListener) adViewManager.getAdInterface(key, "_spread");
        viewGroup = adViewManager.container;
    }

    protected void onYdAdSuccess() {
        onYdAdResultReturn();
        if (listener != null) {
            listener.onAdDisplay();
            countdown.postDelayed(listener::onAdClose, SHOW_MILLIS);
        }
    }

    @Override
    protected void onYdAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        countdown.removeCallbacksAndMessages(null);
    }
}
