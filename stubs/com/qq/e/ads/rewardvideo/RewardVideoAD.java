// Stand-in for the GDT (广点通) ad SDK's reward video. A placement id gets an ad that keeps for
// 30 minutes (on the elapsedRealtime clock), an empty one no ad (5004). showAD() plays it once in
// a dialog with the ad's title: show and exposure, a tap is a click, after VIDEO_MILLIS the reward
// and completion, closing the dialog is the close (no reward if closed before the end).
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static final long VIDEO_MILLIS = 15000;
    private static final long KEEP_MILLIS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(5004, "no ad fill"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + KEEP_MILLIS;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        TextView view = new TextView(context);
        view.setText("广点通 " + posId);
        view.setOnClickListener(v -> listener.onADClick());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        Runnable end = () -> {
            listener.onReward();
            listener.onVideoComplete();
        };
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(end);
            listener.onADClose();
        });
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(end, VIDEO_MILLIS);
    }
}
