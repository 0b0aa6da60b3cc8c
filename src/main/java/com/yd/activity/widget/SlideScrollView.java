/*
 * ScrollView that reports its new vertical scroll offset to a single registered listener whenever
 * its scroll position changes.
 */
package com.yd.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports its vertical scroll position, so a top bar can fade in with it.
 */
public class SlideScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public SlideScrollView(Context context) {
        super(context);
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new top scroll position in pixels, 0 at the top; horizontal positions are
            // not reported.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
