/*
 * A plain Dialog rather than a fragment, built with the loading style, that spins its background
 * image while it is shown. onStart begins a new rotation on each show, and dismiss cancels it and
 * clears the reference.
 */
package com.yd.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.yd.activity.base.R;

public class HdLoadDialogFragment extends Dialog {

    private ImageView bgImageView, iconImageView;
    /**
     * Holds the running animation so dismiss can cancel it; it is null when no animation runs.
     */
    private Animation bgObjectAnimator;

    public HdLoadDialogFragment(@NonNull Context context) {
        super(context, R.style.hd_reward_loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_dialog_load);
        bgImageView = findViewById(R.id.bg_iv);
    }

    /**
     * The dialog is reused, and dismiss cancels the spin, so every show starts it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startAnim();
    }

    private void startAnim() {
        bgImageView.startAnimation(getRotateAnimation());
    }

    /**
     * 获得旋转动画
     */
    private Animation getRotateAnimation() {
        // A new animation is built on every call, pivoting on the image's centre. 3,600,000
        // degrees over 20,000,000 ms is 10,000 turns, one turn every 2,000 ms at a linear pace,
        // and it restarts without end.
        bgObjectAnimator = new RotateAnimation(0f, 3600000f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        bgObjectAnimator.setDuration(20000000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        bgObjectAnimator.setInterpolator(linearInterpolator);
        bgObjectAnimator.setRepeatCount(Animation.INFINITE);
        bgObjectAnimator.setRepeatMode(Animation.RESTART);
        return bgObjectAnimator;
    }

    @Override
    public void dismiss() {
        // Cancels before super.dismiss and nulls the field, so a second dismiss skips the cancel.
        if(bgObjectAnimator != null) {
            bgObjectAnimator.cancel();
            bgObjectAnimator = null;
        }
        super.dismiss();
    }
}
