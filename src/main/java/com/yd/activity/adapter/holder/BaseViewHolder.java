/*
 * Serves as the base for list holders: on construction it walks the item's view tree and paints
 * each child tagged with the hd_master_color string resource in the color read from HDDataStorage.
 * It also offers two helpers that attach an adapter to a nested RecyclerView with vertical
 * scrolling turned off. The color pass runs once per holder, so views added to the tree later are
 * not recolored.
 */
package com.yd.activity.adapter.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.util.GridSpacingItemDecoration;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Any exception from the color walk, such as a bad color string or a tag that is not a
        // String, is dropped so the holder is still built; views after the failing one stay
        // uncolored.
        try {
            checkoutView(itemView);
        } catch (Exception e) {
        }
    }

    /**
     * The layout manager reports that it cannot scroll vertically, so the nested list never
     * scrolls on its own.
     */
    public void setLinearLayoutManager(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setGridLayoutManager(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Two-column grid, also without vertical scrolling; the decoration is added on each call,
        // so calling this twice on one RecyclerView stacks decorations.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    /**
     * 递归遍历子View，为带主题色标记的控件设置主题色
     */
    private void checkoutView(View view) throws Exception {
        // Read again on each recursive call; when it is empty nothing is recolored, but the walk
        // still visits every nested group.
        String masterColor = HDDataStorage.getInstance().getMasterColor();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                // Only children are examined, never the view passed in at the top level, and a tag
                // that is not a String makes this cast throw.
                String tag = (String) childAt.getTag();
                boolean equals = view.getContext().getApplicationContext().getResources().getString(R.string.hd_master_color).equals(tag);
                if (equals && !TextUtils.isEmpty(masterColor)) {
                    // Button is tested before TextView because Button is a TextView subclass; its
                    // background must be a GradientDrawable, whose fill takes the color.
                    if (childAt instanceof Button) {
                        GradientDrawable drawable = (GradientDrawable) childAt.getBackground();
                        drawable.setColor(Color.parseColor(masterColor));
                    } else if (childAt instanceof TextView) {
                        ((TextView) (childAt)).setTextColor(Color.parseColor(masterColor));
                    } else {
                        childAt.setBackgroundColor(Color.parseColor(masterColor));
                    }
                }
                // Depth first: a child group is recolored and then descended into before the loop
                // moves on to its next sibling.
                if (childAt instanceof ViewGroup) {
                    checkoutView(childAt);
                }
            }
        }
    }
}
