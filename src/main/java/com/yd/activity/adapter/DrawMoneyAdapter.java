/*
 * Shows a two-level list of draw-money options: each row is a group with a title and a nested
 * DrawMoneyInfoAdapter holding that group's options. Every nested adapter gets this adapter's
 * DealResultPoJo, so a choice made in any group lands in one shared result. Nested adapters ask
 * this one to redraw, so every group shows the current choice.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.DrawMoneyViewHolder;
import com.yd.activity.pojo.deal.DealDrawMoneyInfoPoJo;
import com.yd.activity.pojo.deal.DealDrawMoneyPoJo;

import java.util.ArrayList;
import java.util.List;

public class DrawMoneyAdapter extends DealBaseAdapter<DrawMoneyViewHolder> {
    private List<DealDrawMoneyPoJo> dealDrawMoneyPoJos = new ArrayList<>();

    @NonNull
    @Override
    public DrawMoneyViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_activity_deal_draw_money_item, parent, false);

        DrawMoneyViewHolder drawMoneyViewHolder = new DrawMoneyViewHolder(view);
        // Handed over when the holder is created, so setDealResultData must be called on this
        // adapter before the RecyclerView creates rows; holders made earlier keep the old object.
        drawMoneyViewHolder.drawMoneyInfoAdapter.setDealResultData(getDealResultPoJo());
        drawMoneyViewHolder.drawMoneyInfoAdapter.setNoticeUpdateDataListener(new OnNoticeUpdateData() {
            @Override
            public void notifyDataSetChanged() {
                // Redrawing the outer list rebinds each group, which passes its options to the
                // nested adapter again.
                DrawMoneyAdapter.this.notifyDataSetChanged();
            }
        });
        return drawMoneyViewHolder;
    }

    @Override
    public void onMyBindViewHolder(@NonNull DrawMoneyViewHolder holder, int position) {
        DealDrawMoneyPoJo drawMoneyPoJo = dealDrawMoneyPoJos.get(position);
        List<DealDrawMoneyInfoPoJo> drawMoneyInfoPoJos = drawMoneyPoJo.drawMoneyInfoPoJos;
        String title = drawMoneyPoJo.name;
        holder.titleTextView.setText(title);
        // Each bind gives the nested adapter the options of the group at this position.
        holder.drawMoneyInfoAdapter.setData(drawMoneyInfoPoJos);
    }

    @Override
    public int getMyItemCount() {
        return dealDrawMoneyPoJos.size();
    }

    /**
     * 设置data
     *
     * @param data 数据集合
     */
    public void setData(List<DealDrawMoneyPoJo> data) {
        // Stores the list without notifying; a null list makes getMyItemCount throw
        // NullPointerException.
        this.dealDrawMoneyPoJos = data;
    }


}
