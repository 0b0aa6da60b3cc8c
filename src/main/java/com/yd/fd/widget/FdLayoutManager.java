/*
 * Pages a RecyclerView vertically by pairing a PagerSnapHelper with its own scroll hooks.
 * scrollVerticallyBy and scrollToPosition record the direction in forward. settle compares the
 * snapped page with selected whenever scrolling goes idle or a layout completes at rest. Child
 * detaches are reported as releases using the same direction. The helper and the child listener
 * are attached once per RecyclerView in onAttachedToWindow, so no callbacks come before that.
 */
package com.yd.fd.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns a RecyclerView into a pager: pages snap one at a time, and the listener hears when the
 * first page is laid out, when a page leaves the screen and when a page comes to rest.
 */
public class FdLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private FdOnViewPagerListener listener;
    private RecyclerView recyclerView;
    /**
     * Position of the last page reported as selected; it is NO_POSITION until the first one, which
     * is what makes settle call onInitComplete.
     */
    private int selected = RecyclerView.NO_POSITION;
    private boolean forward = true;

    public FdLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(FdOnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(this);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A zero dy counts as forward.
        forward = dy >= 0;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Before any selection, selected is -1, so any jump counts as forward.
        forward = position >= selected;
        super.scrollToPosition(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A first layout, or a jump by scrollToPosition, brings a page to rest without a scroll.
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // Posted so settle runs after this layout pass has placed the children it looks at.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    settle();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            settle();
        }
    }

    private void settle() {
        View page = snapHelper.findSnapView(this);
        if (listener == null || page == null) {
            return;
        }
        int position = getPosition(page);
        // A relayout that keeps the same page snapped reports nothing.
        if (position == selected) {
            return;
        }
        if (selected == RecyclerView.NO_POSITION) {
            listener.onInitComplete();
        }
        // On the first page, 0 > -1 gives isNext true; the last-page flag is true at position 4 of
        // 5 items.
        boolean isNext = position > selected;
        selected = position;
        listener.onPageSelected(isNext, position, position == getItemCount() - 1);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        int position = getPosition(view);
        // Nothing is released before a page has been selected, nor for a view without a position.
        if (listener != null && selected != RecyclerView.NO_POSITION && position != RecyclerView.NO_POSITION) {
            listener.onPageRelease(forward, position);
        }
    }
}
