// Stand-in for the ad SDK's banner adapter base (com.yd.base.adapter): the banner view goes into
// the container given to the host.
package com.yd.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

public abstract class AdViewBannerAdapter extends AdViewAdapter {
    protected ViewGroup container;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        container = adViewManager.container;
    }

    protected void onYdAdSuccess(View bannerView) {
        onYdAdResultReturn();
        if (container != null) {
            container.removeAllViews();
            container.addView(bannerView);
        }
    }
}
