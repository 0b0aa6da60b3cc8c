/*
 * Draws a gauge: a grey 270-degree ring open at the bottom, and over it a progress arc covering
 * currentValues / maxValues of the sweep, coloured by a sweep gradient from startColor to
 * endColor. The setters only store values and invalidate. All geometry is worked out in onDraw
 * from the current size, so the gauge scales with its layout.
 */
package com.yd.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge: a 270 degree background arc, opening at the bottom, with the progress drawn over it in a
 * colour running from the start colour to the end colour.
 */
public class HDColorArcProgressBar extends View {

    /**
     * Angles are degrees clockwise from three o'clock. The arc starts at 135 (lower left) and ends
     * at 405, which is 45 (lower right), leaving the bottom 90 degrees open.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startColor = Color.parseColor("#FA6428");
    /**
     * Equal start and end colours give a solid arc until setArcColor changes them.
     */
    private int endColor = startColor;
    private float maxValues = 100;
    private float currentValues;

    public HDColorArcProgressBar(Context context) {
        this(context, null);
    }

    public HDColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#CBCBCB"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setArcColor(String backgroundColor, String startColor, String endColor) {
        // Color.parseColor throws on a string it cannot read, and colours set before the failing
        // argument stay applied.
        backgroundPaint.setColor(Color.parseColor(backgroundColor));
        this.startColor = Color.parseColor(startColor);
        this.endColor = Color.parseColor(endColor);
        invalidate();
    }

    /**
     * A value of 0 or less draws no progress.
     */
    public void setMaxValues(int maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    /**
     * Clamped to 0..max when drawn.
     */
    public void setCurrentValues(float currentValues) {
        // Negative values become 0. Values above the maximum are kept and only capped when the arc
        // is drawn.
        this.currentValues = Math.max(0, currentValues);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a fourteenth of the smaller side; for example, 280px gives 20px.
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The square is one stroke smaller than the smaller side, so the half stroke outside the
        // path and the round caps stay inside the view. For example, a 280x280 view gives a 260px
        // square from 10 to 270.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        if (maxValues <= 0 || currentValues <= 0) {
            return;
        }
        // The gradient runs from 0 to 0.75 of a full turn, so endColor is reached only at the end
        // of the full sweep, not at the current progress. A SweepGradient starts at three o'clock,
        // so the rotation by START_ANGLE lines position 0 up with the arc's start.
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(),
                new int[]{startColor, endColor}, new float[]{0, SWEEP_ANGLE / 360f});
        Matrix matrix = new Matrix();
        matrix.setRotate(START_ANGLE, oval.centerX(), oval.centerY());
        gradient.setLocalMatrix(matrix);
        progressPaint.setShader(gradient);
        // For example, a current value of 30 and a maximum of 120 give 270 * 30 / 120 = 67.5
        // degrees.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * Math.min(currentValues, maxValues) / maxValues, false, progressPaint);
    }
}
