/*
 * Fills the view with a translucent blue water shape whose top edge is a wave, and slides the wave
 * sideways while a ValueAnimator runs. startAnimation repeats a 0 to 1 value every 1.5 s and turns
 * it into an offset of up to one view width. onDraw rebuilds the path from that offset on every
 * frame. The pause, resume and stop calls do nothing before startAnimation has created an
 * animator.
 */
package com.yd.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Water surface drawn as a row of quadratic Bezier waves that slides sideways while animated.
 */
public class WaveViewByBezier extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float offset;

    public WaveViewByBezier(Context context) {
        this(context, null);
    }

    public WaveViewByBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#8856B4FF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0) {
            return;
        }
        // One wave is as wide as the view; the crest height is a quarter of the view height.
        float waveHeight = height / 4f;
        // With the baseline one crest height down, crests touch the top of the view and troughs
        // reach half its height.
        float baseY = waveHeight;
        path.reset();
        // The three waves, i = -1, 0 and 1, each one view width long, span from -width + offset to
        // 2 * width + offset. With an offset from 0 to width this always covers the visible 0 to
        // width; for example, width 400 and offset 100 span -300 to 900. Each wave rises for its
        // first half and dips for its second.
        path.moveTo(-width + offset, baseY);
        for (int i = -1; i < 2; i++) {
            float start = i * width + offset;
            path.quadTo(start + width / 4f, baseY - waveHeight, start + width / 2f, baseY);
            path.quadTo(start + width * 3 / 4f, baseY + waveHeight, start + width, baseY);
        }
        // The shape is closed along the bottom edge, wide enough for any offset, so everything
        // below the wave is filled.
        path.lineTo(width * 2, height);
        path.lineTo(-width, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Starts the sliding wave, or keeps the running one.
     */
    public void startAnimation() {
        // A started animator is kept, so repeated calls do not stack animators.
        if (animator != null && animator.isStarted()) {
            return;
        }
        // The offset runs over exactly one wave length per cycle, so jumping back to 0 on repeat
        // leaves the shape unchanged and the motion looks continuous.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue() * getWidth();
                invalidate();
            }
        });
        animator.start();
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that the next startAnimation builds a new animator. The offset keeps its
            // last value, so the wave stays where it stopped.
            animator = null;
        }
    }
}
