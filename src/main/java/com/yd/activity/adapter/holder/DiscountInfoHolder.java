/*
 * Caches the three text views of a voucher row at construction, so each bind writes to fields
 * instead of searching the view tree.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One voucher row: price, expiry and name.
 */
public class DiscountInfoHolder extends BaseViewHolder {
    public TextView priceTextView;
    public TextView expireTimeTextView;
    public TextView nameTextView;

    public DiscountInfoHolder(View itemView) {
        super(itemView);
        priceTextView = itemView.findViewById(R.id.price_tv);
        expireTimeTextView = itemView.findViewById(R.id.expire_time_tv);
        nameTextView = itemView.findViewById(R.id.name_tv);
    }
}
