/*
 * A Runnable on a main-looper Handler advances progress one STEP per STEP milliseconds, redraws
 * and reports each value. It reschedules itself until progress reaches duration, then clears
 * running and calls finish. The running flag keeps a second chain of ticks from starting. onDraw
 * paints a pale full ring and, over it, an arc sized by progress over duration.
 */
package com.yd.em.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills while a task's time runs, timed on the main looper. stopCountdown pauses it
 * and startCountdown goes on from there; once full it stays so until setDuration sets a new time.
 * Progress is in milliseconds of the duration.
 */
public class EmCountDownView extends View {

    /**
     * Both the tick interval and the milliseconds added per tick, so progress follows running
     * time.
     */
    private static final int STEP = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ten seconds until setDuration is called.
     */
    private int duration = 10 * 1000;
    private int progress;
    private boolean running;
    private OnCountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Capped so the last tick lands on duration exactly: with 250, progress goes 100, 200,
            // 250, then finish.
            progress = Math.min(duration, progress + STEP);
            invalidate();
            if (listener != null) {
                listener.progress(progress, duration);
            }
            if (progress < duration) {
                handler.postDelayed(this, STEP);
            } else {
                // Cleared before finish; startCountdown still returns early until setDuration
                // resets progress.
                running = false;
                if (listener != null) {
                    listener.finish();
                }
            }
        }
    };

    public EmCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // running is left alone, so a tick already posted goes on counting from zero toward the
        // new duration.
        progress = 0;
        invalidate();
    }

    public void setRoundProgress(int progress) {
        // Clamped to duration, without starting or notifying; setting it to duration makes
        // startCountdown do nothing.
        this.progress = Math.min(duration, progress);
        invalidate();
    }

    public void startCountdown() {
        if (running || progress >= duration) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.start();
        }
        // start is called at once, the first step only after 100 ms.
        handler.postDelayed(tick, STEP);
    }

    public void stopCountdown() {
        running = false;
        // Progress is kept, so the next startCountdown goes on from the same point.
        handler.removeCallbacks(tick);
    }

    public void destroy() {
        stopCountdown();
        // No callback reaches the old listener after this.
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side and the oval is inset by it: a 120 px view
        // gives stroke 10 and oval 10 to 110.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#FFE0B2"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF7A1A"));
        // Starts at twelve o'clock and sweeps clockwise: 2500 of 10000 ms gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / duration, false, paint);
    }

    public interface OnCountDownListener {
        void start();

        /**
         * progress of max milliseconds, after each step.
         */
        default void progress(int progress, int max) {
        }

        void finish();
    }
}
