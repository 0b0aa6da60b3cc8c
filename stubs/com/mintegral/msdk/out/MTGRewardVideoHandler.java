// Stand-in for the Mintegral (汇量) SDK's reward video: loads for a non-empty unit id and plays a
// count-down "video" in a full-screen dialog. It counts as watched once the count-down ends; the
// close button ends it at any time.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MTGRewardVideoHandler {
    private static final int VIDEO_SECONDS = 5;

    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean loaded;
    private boolean watched;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onVideoLoadFail("unit id is empty");
                    return;
                }
                loaded = true;
                listener.onLoadSuccess(placementId, unitId);
                listener.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    public void show(final String rewardName) {
        if (!loaded || activity.isFinishing()) {
            listener.onShowFail("no video is loaded");
            return;
        }
        loaded = false;
        watched = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        final TextView video = new TextView(activity);
        video.setTextColor(Color.WHITE);
        video.setText("汇量激励视频 " + VIDEO_SECONDS);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked(placementId, unitId);
            }
        });
        Button close = new Button(activity);
        close.setText("关闭");
        root.addView(video);
        root.addView(close);
        final Runnable tick = new Runnable() {
            int left = VIDEO_SECONDS;

            @Override
            public void run() {
                left--;
                video.setText("汇量激励视频 " + left);
                if (left > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    watched = true;
                    listener.onVideoComplete(placementId, unitId);
                }
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(tick);
                dialog.dismiss();
                listener.onAdClose(watched, rewardName, watched ? 1 : 0);
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(root);
        dialog.show();
        listener.onAdShow();
        handler.postDelayed(tick, 1000);
    }
}
