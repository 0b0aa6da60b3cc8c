/*
 * Shows three fixed rows of the withdrawal item layout with their tag views hidden; it binds no
 * data.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.DealViewHolder;

public class RuleDealAdapter extends RecyclerView.Adapter<DealViewHolder> {

    @NonNull
    @Override
    public DealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params from the item's root are not applied.
        return new DealViewHolder(View.inflate(parent.getContext(), R.layout.hd_activity_deal_draw_money_info_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull DealViewHolder holder, int position) {
        holder.tagTextView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 3, whatever data exists elsewhere.
        return 3;
    }
}
