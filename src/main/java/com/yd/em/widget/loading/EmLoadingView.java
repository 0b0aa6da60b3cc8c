package com.yd.em.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown over a video until it plays.
 */
public class EmLoadingView extends ProgressBar {

    public EmLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
