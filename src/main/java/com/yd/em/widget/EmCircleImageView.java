/*
 * Clips the canvas to a centred circle before ImageView draws, so the corners stay unpainted.
 */
package com.yd.em.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits it (the source avatar).
 */
public class EmCircleImageView extends ImageView {

    private final Path circle = new Path();

    public EmCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // Rebuilt each draw to follow size changes: a 100×60 view gets radius 30 centred at (50,
        // 30).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
