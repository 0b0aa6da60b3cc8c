// Stand-in for the ad SDK's full-screen splash adapter base (com.yd.base.adapter): a splash with a
// skip button, which the host adds over the ad and which ends the splash through the app's skip
// listener.
package com.yd.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.Ration;

public abstract class AdViewScreenAdapter extends AdViewSpreadAdapter {
    protected View skipView;
    private View.OnClickListener skipListener;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        skipListener = adViewManager.skipListener;
        if (skipListener != null) {
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skipView = skip;
        }
    }

    @Override
    protected void onYdAdSuccess() {
        super.onYdAdSuccess();
        if (skipView != null && viewGroup != null) {
            // Added after the adapter has put its ad in, so it lies on top.
            viewGroup.post(() -> viewGroup.addView(skipView));
        }
    }

    protected void skipCallback() {
        countdown.removeCallbacksAndMessages(null);
        if (skipListener != null) {
            skipListener.onClick(skipView);
        }
    }
}
