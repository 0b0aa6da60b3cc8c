// Stand-in for the GDT (广点通) ad SDK's interstitial. A placement id gets an ad, an empty one no
// ad (5004). show() opens a dialog with the ad's title: opened and exposure, a tap is a click,
// closing the dialog is the close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private String title;
    private Dialog dialog;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad fill"));
                return;
            }
            title = "广点通 " + posId;
            listener.onADReceive();
        });
    }

    public void show() {
        if (title == null || destroyed) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(title);
        view.setOnClickListener(v -> listener.onADClicked());
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (!destroyed) {
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
