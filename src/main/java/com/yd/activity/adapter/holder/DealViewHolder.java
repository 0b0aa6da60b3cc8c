package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One withdrawal option row of the fixed deal lists.
 */
public class DealViewHolder extends BaseViewHolder {
    public TextView tagTextView;

    public DealViewHolder(View itemView) {
        super(itemView);
        tagTextView = itemView.findViewById(R.id.tag_tv);
    }
}
