/*
 * Rows are mObjects in order, followed by at most one footer row chosen by the footer state. A
 * footer whose layout was never set adds no row. Each change of footer state clears loadingMore
 * and refreshes the whole list. Binding the "more" footer posts onMoreShow once, and it is not
 * asked again until the next footer change. Footer clicks act on the state current at click time,
 * since footer holders are reused.
 */
package com.yd.em.widget.easy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter with a footer row after the data: "more" (its first showing asks onMoreShow for
 * the next page), "no more" (the last addition brought nothing) or "error" (pauseMore; a tap goes
 * to onErrorClick). Each addition of data brings the "more" footer back.
 */
public abstract class MyEasyRecyclerArrayAdapter<T> extends RecyclerView.Adapter<MyEasyBaseViewHolder> {

    /**
     * Footer states; FOOTER_NONE shows no footer row.
     */
    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    /**
     * getAllData hands out this list itself; changes made through it send no notification.
     */
    protected List<T> mObjects = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    private OnMoreListener onMoreListener;
    private OnErrorListener onErrorListener;
    /**
     * 0 means not set; a state whose layout is 0 shows no footer row.
     */
    private int moreLayout, noMoreLayout, errorLayout;
    private int footer = FOOTER_NONE;
    /**
     * Set when onMoreShow is posted, so rebinding the footer while scrolling does not ask twice;
     * only setFooter clears it.
     */
    private boolean loadingMore;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyEasyRecyclerArrayAdapter(Context context) {
    }

    /**
     * Called for every view type that is not a footer layout.
     */
    public abstract MyEasyBaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * One row type, 0, unless a subclass overrides this.
     */
    public int getViewType(int position) {
        return 0;
    }

    public List<T> getAllData() {
        return mObjects;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setMore(int layoutRes, OnMoreListener listener) {
        this.moreLayout = layoutRes;
        this.onMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        this.noMoreLayout = layoutRes;
    }

    public void setError(int layoutRes, OnErrorListener listener) {
        this.errorLayout = layoutRes;
        this.onErrorListener = listener;
    }

    /**
     * Stops loading more and shows the error footer.
     */
    public void pauseMore() {
        setFooter(FOOTER_ERROR);
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        // An empty page shows "no more"; a non-empty one shows "more" again, whose next binding
        // asks for the following page.
        setFooter(collection.isEmpty() ? FOOTER_NO_MORE : FOOTER_MORE);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        // index must lie between 0 and the size, or List.addAll throws IndexOutOfBoundsException.
        mObjects.addAll(index, collection);
        setFooter(collection.isEmpty() ? FOOTER_NO_MORE : FOOTER_MORE);
    }

    public void update(T object, int position) {
        mObjects.set(position, object);
        // Only this row is redrawn; the footer is left as it was.
        notifyItemChanged(position);
    }

    public void clear() {
        mObjects.clear();
        // No footer row, so onMoreShow is not asked until data is added again.
        setFooter(FOOTER_NONE);
    }

    private void setFooter(int footer) {
        this.footer = footer;
        loadingMore = false;
        // The whole list is refreshed because the footer row may appear, vanish or change type.
        notifyDataSetChanged();
    }

    private int footerLayout() {
        return footer == FOOTER_MORE ? moreLayout : footer == FOOTER_NO_MORE ? noMoreLayout
                : footer == FOOTER_ERROR ? errorLayout : 0;
    }

    @Override
    public int getItemCount() {
        // 10 rows with a "more" layout count 11; with "no more" but no setNoMore they count 10.
        return mObjects.size() + (footerLayout() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A footer's view type is its layout id, which no row type of a subclass can equal.
        return position < mObjects.size() ? getViewType(position) : footerLayout();
    }

    @Override
    public MyEasyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The 0 check matters because unset layouts are 0, as is the default row type, which would
        // otherwise build a footer.
        if (viewType != 0 && (viewType == moreLayout || viewType == noMoreLayout || viewType == errorLayout)) {
            final MyEasyBaseViewHolder footerHolder = new MyEasyBaseViewHolder(parent, viewType);
            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In "no more" state a tap does nothing.
                    if (footer == FOOTER_MORE && onMoreListener != null) {
                        onMoreListener.onMoreClick();
                    } else if (footer == FOOTER_ERROR && onErrorListener != null) {
                        onErrorListener.onErrorClick();
                    }
                }
            });
            return footerHolder;
        }
        final MyEasyBaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION while the row is being removed or updated; such taps are dropped.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyEasyBaseViewHolder holder, int position) {
        if (position < mObjects.size()) {
            holder.setData(mObjects.get(position));
        } else if (footer == FOOTER_MORE && !loadingMore && onMoreListener != null) {
            loadingMore = true;
            // Posted: the listener may change the footer, which is not allowed during a layout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMoreListener.onMoreShow();
                }
            });
        } else if (footer == FOOTER_ERROR && onErrorListener != null) {
            // Unlike onMoreShow, this is called on every binding of the error footer.
            onErrorListener.onErrorShow();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }
}
