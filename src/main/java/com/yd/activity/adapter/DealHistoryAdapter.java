/*
 * Shows trade history rows, each with status, reason, amount and time. The list is replaced with
 * setData or extended with addData and addAllData, and each of these redraws the whole list.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.DealHistoryViewHolder;
import com.yd.activity.pojo.deal.DealHistoryItemPoJo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易历史的 adapter
 */
public class DealHistoryAdapter extends RecyclerView.Adapter<DealHistoryViewHolder> {

    private List<DealHistoryItemPoJo> historyItemPoJos = new ArrayList<>();//当前所持有的数据集合

    @NonNull
    @Override
    public DealHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row root's layout attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_deal_history, parent, false);
        return new DealHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DealHistoryViewHolder holder, int position) {
        if (historyItemPoJos != null) {
            DealHistoryItemPoJo itemPoJo = historyItemPoJos.get(position);
            String num = itemPoJo.num;
            // num is parsed as a BigDecimal and rounded half-up to two places: "12.345" becomes
            // "12.35 元" and "3" becomes "3.00 元". A null num throws NullPointerException, and text
            // that is not a number throws NumberFormatException.
            String money = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " 元";
            String desc = itemPoJo.reason;
            String txt = itemPoJo.sts;
            String time = itemPoJo.time;
            holder.drawMoneyStateTextView.setText(txt);
            holder.descTextView.setText(desc);
            holder.moneyTextView.setText(money);
            holder.timeTextView.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        return historyItemPoJos != null ? historyItemPoJos.size() : 0;
    }

    /**
     * 设置data
     *
     * @param data 要设置的数据集合
     */
    public void setData(List<DealHistoryItemPoJo> data) {
        // Keeps the caller's list object itself, so later addData calls change that same list; a
        // null list shows no rows.
        this.historyItemPoJos = data;
        this.notifyDataSetChanged();
    }

    /**
     * 添加 item
     *
     * @param add 被添加item
     */
    public void addData(DealHistoryItemPoJo add) {
        // With a null list or a null item nothing is added, but the view is still redrawn.
        if (historyItemPoJos != null && add != null) {
            historyItemPoJos.add(add);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 添加 list item
     *
     * @param adds 被添加的list
     */
    public void addAllData(List<DealHistoryItemPoJo> adds) {
        if (historyItemPoJos != null && adds != null) {
            historyItemPoJos.addAll(adds);
        }
        this.notifyDataSetChanged();
    }


}
