/*
 * Caches the seven views of one amount option when the holder is made, so binding code sets text,
 * visibility and enabled state through the public fields rather than looking views up on each
 * bind.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One amount option: the amount box (disabled while selected) and the panel that tells its
 * condition.
 */
public class DrawMoneyInfoViewHolder extends BaseViewHolder {
    public RelativeLayout submitRelativeLayout;
    public TextView tagTextView;
    public TextView moneyTextView;
    public TextView desTextView;
    /**
     * special_rl is the condition panel, and special_desc_tv carries its text.
     */
    public RelativeLayout specialRelativeLayout;
    public TextView specialDescTextView;
    public TextView submitTextView;

    public DrawMoneyInfoViewHolder(View itemView) {
        super(itemView);
        submitRelativeLayout = itemView.findViewById(R.id.submit_rl);
        tagTextView = itemView.findViewById(R.id.tag_tv);
        moneyTextView = itemView.findViewById(R.id.money_tv);
        desTextView = itemView.findViewById(R.id.des_tv);
        specialRelativeLayout = itemView.findViewById(R.id.special_rl);
        specialDescTextView = itemView.findViewById(R.id.special_desc_tv);
        submitTextView = itemView.findViewById(R.id.submit_tv);
    }
}
