// Stand-in for the Mintegral (汇量) SDK's native advanced (template) ad: one view group of the
// set size that fills with the ad once it loads (for a non-empty unit id). It logs an impression
// when the view is first attached to a window; a tap on it is an ad click.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MTGNativeAdvancedHandler {
    private final String placementId;
    private final String unitId;
    private final FrameLayout adView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdvancedAdListener listener;

    public MTGNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
        adView = new FrameLayout(activity);
    }

    public void setNativeViewSize(int width, int height) {
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /** The stand-in shows no close button, mute switch or carousel of its own. */
    public void setCloseButtonState(MTGMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int seconds) {
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onLoadFailed("unit id is empty");
                    return;
                }
                TextView ad = new TextView(adView.getContext());
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0x2E, 0x5E, 0x3A));
                ad.setText("汇量模板广告 " + placementId);
                adView.removeAllViews();
                adView.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onLogImpression();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onLoadSuccessed();
            }
        });
    }

    /** No video plays in the stand-in, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        adView.removeAllViews();
        adView.setOnClickListener(null);
    }
}
