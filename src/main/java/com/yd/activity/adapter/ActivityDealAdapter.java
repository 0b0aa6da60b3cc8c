/*
 * Supplies a RecyclerView with rows inflated from the draw-money info item layout, each held by a
 * DealViewHolder; it keeps no data list of its own.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.DealViewHolder;

public class ActivityDealAdapter extends RecyclerView.Adapter<DealViewHolder> {

    @NonNull
    @Override
    public DealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.hd_activity_deal_draw_money_info_item, null);
        return new DealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DealViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is a constant, so the list always shows ten rows whatever else changes.
        return 10;
    }
}
