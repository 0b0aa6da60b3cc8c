package com.yd.activity.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Vertical list that reports how far its content has scrolled, so a top bar can fade in with it.
 */
public class SlideRecyclerView extends RecyclerView {

    private OnScrollListener onScrollListener;

    public SlideRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs the vertical linear layout the list is shown with.
     */
    public void setLayoutManager() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (onScrollListener != null) {
            onScrollListener.onScroll(computeVerticalScrollOffset());
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
