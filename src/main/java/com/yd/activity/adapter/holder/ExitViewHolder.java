/*
 * Caches the name, description, reward text and submit button of one exit-dialog task when the
 * holder is created, so binding sets them directly.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One task row of the exit dialog.
 */
public class ExitViewHolder extends BaseViewHolder {
    public TextView nameTextView;
    public TextView descTextView;
    public TextView goldTextView;
    public Button submitButton;

    public ExitViewHolder(View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.name_tv);
        descTextView = itemView.findViewById(R.id.desc_tv);
        goldTextView = itemView.findViewById(R.id.gold_tv);
        submitButton = itemView.findViewById(R.id.submit_btn);
    }
}
