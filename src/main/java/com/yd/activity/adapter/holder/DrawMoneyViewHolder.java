/*
 * Each group holder owns its own DrawMoneyInfoAdapter, attached to the nested rv grid in the
 * constructor, so binding a group means handing that adapter its amount options.
 */
package com.yd.activity.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.DrawMoneyInfoAdapter;

/**
 * One withdrawal group: its title and a grid of its amount options.
 */
public class DrawMoneyViewHolder extends BaseViewHolder {
    public TextView titleTextView;
    /**
     * Initialised before the constructor body runs, so it already exists when it is passed to
     * setGridLayoutManager.
     */
    public DrawMoneyInfoAdapter drawMoneyInfoAdapter = new DrawMoneyInfoAdapter();

    public DrawMoneyViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.title_tv);
        RecyclerView recyclerView = itemView.findViewById(R.id.rv);
        setGridLayoutManager(recyclerView, drawMoneyInfoAdapter);
    }
}
