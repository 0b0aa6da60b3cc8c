/*
 * Finds the date, amount and title texts of a record once at construction, so binding code fills
 * them through the public fields.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One record row: date, amount and title.
 */
public class EarningDetailHolder extends BaseViewHolder {
    public TextView dateTextView;
    public TextView goldTextView;
    public TextView titleTextView;

    public EarningDetailHolder(View itemView) {
        super(itemView);
        dateTextView = itemView.findViewById(R.id.date_tv);
        goldTextView = itemView.findViewById(R.id.gold_tv);
        titleTextView = itemView.findViewById(R.id.title_tv);
    }
}
