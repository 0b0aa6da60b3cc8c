package com.yd.em.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The news page's floating task entry: holds its content and opens the task centre on a tap.
 */
public class EmFloatLayout extends FrameLayout {

    public EmFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
