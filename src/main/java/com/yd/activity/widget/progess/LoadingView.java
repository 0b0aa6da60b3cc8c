/*
 * Draws a 270-degree arc and turns it 10 degrees every 30 ms by scheduling the next redraw from
 * inside onDraw, so it spins only as long as frames keep being drawn.
 */
package com.yd.activity.widget.progess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while an ad loads; it turns only while it is visible.
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FFD24D"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side, and the arc's bounds are inset by a full
        // stroke on every side.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        // While the view is not shown, no next frame is scheduled and the spin stops until
        // something else invalidates the view. At 10 degrees per 30 ms, one turn takes about 1.08
        // s, and the angle wraps at 360.
        if (isShown()) {
            startAngle = (startAngle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
