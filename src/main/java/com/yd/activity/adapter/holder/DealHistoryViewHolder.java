/*
 * Finds the state, description, amount and time texts of one withdrawal once when the holder is
 * made, so binding code fills them through the public fields.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One withdrawal of the history list.
 */
public class DealHistoryViewHolder extends BaseViewHolder {
    public TextView drawMoneyStateTextView;
    public TextView descTextView;
    public TextView moneyTextView;
    public TextView timeTextView;

    public DealHistoryViewHolder(View itemView) {
        super(itemView);
        drawMoneyStateTextView = itemView.findViewById(R.id.state_tv);
        descTextView = itemView.findViewById(R.id.desc_tv);
        moneyTextView = itemView.findViewById(R.id.money_tv);
        timeTextView = itemView.findViewById(R.id.time_tv);
    }
}
