package com.yd.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Button that centres its left drawable together with its text, instead of pinning the drawable
 * to the left edge.
 */
public class DrawableLeftCenterButton extends Button {

    public DrawableLeftCenterButton(Context context) {
        this(context, null);
    }

    public DrawableLeftCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawn from the left edge; onDraw shifts drawable and text to the middle together.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float content = getPaint().measureText(getText().toString());
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            content += getCompoundDrawablePadding() + left.getBounds().width();
        }
        float room = getWidth() - getPaddingLeft() - getPaddingRight();
        canvas.translate((room - content) / 2f, 0);
        super.onDraw(canvas);
    }
}
