/*
 * Sets up a two-column icon grid whose RecyclerView cannot scroll vertically, backed by one
 * IconAdapter that getInstance creates on first use.
 */
package com.yd.activity.adapter.task.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;
import com.yd.activity.adapter.task.IconAdapter;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.util.GridSpacingItemDecoration;
import com.yd.activity.widget.HDMyRecyclerView;

public class IconViewHolder extends BaseViewHolder {

    private IconAdapter instance;

    public IconViewHolder(View itemView) {
        super(itemView);

        HDMyRecyclerView r = itemView.findViewById(R.id.rv);
        // Removing the item animator makes item updates redraw in place with no animation.
        r.setItemAnimator(null);
        setGridLayoutManager(30, r, getInstance());
    }

    private void setGridLayoutManager(int spacing, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Vertical scrolling is turned off, so the grid never scrolls by itself.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The column count of 2 here must match the layout manager's span count, or the spacing is
        // computed for the wrong grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));
        recyclerView.setAdapter(adapter);
    }

    public IconAdapter getInstance() {
        if (instance == null) {
            // The null check is repeated inside a lock on the HDThirdManager class object, so
            // calls that race on first use create only one adapter.
            synchronized (HDThirdManager.class) {
                if (instance == null) {
                    instance = new IconAdapter();
                }
            }
        }
        return instance;
    }
}
