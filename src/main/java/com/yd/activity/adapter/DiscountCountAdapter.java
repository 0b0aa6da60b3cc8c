/*
 * Shows used discounts as rows of the earning-detail layout: the use time goes in the date slot,
 * the name in the gold slot and the description in the title slot. Pages are appended with
 * addItem.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.EarningDetailHolder;
import com.yd.activity.pojo.DiscountPoJo;

import java.util.ArrayList;
import java.util.List;

public class DiscountCountAdapter extends RecyclerView.Adapter<EarningDetailHolder> {
    private List<DiscountPoJo> discountPoJos = new ArrayList<>();

    @NonNull
    @Override
    public EarningDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the row root's own layout_ attributes are dropped when it is inflated.
        View view = View.inflate(parent.getContext(), R.layout.hd_item_earning_detail, null);
        return new EarningDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EarningDetailHolder holder, int position) {
        if (discountPoJos != null) {
            DiscountPoJo discountPoJo = discountPoJos.get(position);
            holder.dateTextView.setText(discountPoJo.useTime);
            holder.goldTextView.setText(discountPoJo.name);
            holder.titleTextView.setText(discountPoJo.desc);
        }

    }

    @Override
    public int getItemCount() {
        return discountPoJos != null ? discountPoJos.size() : 0;
    }

    /**
     * Appends without notifying, so the caller redraws; a null list throws NullPointerException
     * from addAll.
     */
    public void addItem(List<DiscountPoJo> discountPoJos) {
        this.discountPoJos.addAll(discountPoJos);
    }


}
