// Stand-in for the Mintegral (汇量) SDK's splash ad: loads for a non-empty unit id and shows a
// five-second splash in the given group. Its own count-down label is the first TextView of the view
// it adds; tapping the label skips, tapping elsewhere is an ad click.
package com.mintegral.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MTGSplashHandler {
    /** onDismiss types: the user skipped, or the count-down ran out. */
    private static final int DISMISS_SKIP = 1;
    private static final int DISMISS_TIME_OVER = 2;
    private static final int SPLASH_SECONDS = 5;
    private static final int REQ_LOAD_AND_SHOW = 1;

    private final String placementId;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private TextView countDown;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            showListener.onAdTick(left * 1000L);
            if (left > 0) {
                countDown.setText("跳过 " + left);
                handler.postDelayed(this, 1000);
            } else {
                showListener.onDismiss(DISMISS_TIME_OVER);
            }
        }
    };

    public MTGSplashHandler(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** The stand-in loads at once, so no load runs out of time. */
    public void setLoadTimeOut(long millis) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    public void loadAndShow(final ViewGroup group) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    loadListener.onLoadFailed("unit id is empty", REQ_LOAD_AND_SHOW);
                    return;
                }
                loadListener.onLoadSuccessed(REQ_LOAD_AND_SHOW);
                FrameLayout splash = new FrameLayout(group.getContext());
                splash.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
                countDown = new TextView(group.getContext());
                countDown.setTextColor(Color.WHITE);
                left = SPLASH_SECONDS;
                countDown.setText("跳过 " + left);
                countDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDestroy();
                        showListener.onDismiss(DISMISS_SKIP);
                    }
                });
                splash.addView(countDown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                TextView body = new TextView(group.getContext());
                body.setTextColor(Color.WHITE);
                body.setText("汇量开屏广告 " + placementId);
                splash.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                splash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showListener.onAdClicked();
                    }
                });
                group.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                showListener.onShowSuccessed();
                handler.postDelayed(tick, 1000);
            }
        });
    }

    public void onPause() {
        handler.removeCallbacks(tick);
    }

    public void onResume() {
        if (left > 0) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        left = 0;
    }
}
