/*
 * Styles itself as white 12sp single-line text on a translucent dark pill, and starts its flight
 * once it is attached to a parent. After layout it picks a random height inside the parent, slides
 * linearly across the parent for six seconds, and removes itself when the slide ends. The preset
 * layout params are FrameLayout ones, and callers only set the text and add the view.
 */
package com.yd.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * One bullet comment: once added to a parent it runs from the parent's right edge out past its
 * left edge at a random height, then removes itself.
 */
public class BarrageView extends TextView {

    private static final long DURATION = 6000;
    private static final Random RANDOM = new Random();

    public BarrageView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setSingleLine(true);
        // 8dp converted to pixels sets the side padding; the vertical padding is a quarter of it
        // and the corner radius twice it. At density 2 that gives 16px, 4px and 32px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding / 4, padding, padding / 4);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(padding * 2);
        setBackground(background);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so that it runs after measuring and layout. During onAttachedToWindow the view's
        // and parent's sizes are still 0.
        post(new Runnable() {
            @Override
            public void run() {
                // A parent that is not a View gives null, and the view then stays still.
                fly(getParent() instanceof View ? (View) getParent() : null);
            }
        });
    }

    private void fly(View parent) {
        if (parent == null) {
            return;
        }
        // room is how far down the view can sit and still stay inside the parent. For example, a
        // 300px parent and a 40px view give an offset of 0 to 259; a view as tall as the parent or
        // taller stays at the top.
        int room = parent.getHeight() - getHeight();
        setTranslationY(room > 0 ? RANDOM.nextInt(room) : 0);
        // The x values are offsets from the view's laid-out position. It starts one parent width
        // to the right and ends one own width to the left, fully out of sight.
        TranslateAnimation animation = new TranslateAnimation(parent.getWidth(), -getWidth(), 0, 0);
        animation.setDuration(DURATION);
        animation.setInterpolator(new LinearInterpolator());
        // Keeps the view at its end position until the posted removal runs, instead of letting it
        // jump back into view.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is deferred to a later message so the parent is not changed while it
                // is still drawing this animation's last frame.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(BarrageView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }
}
