package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One character cell of the idiom shown as the question.
 */
public class IdiomDemoHolder extends BaseViewHolder {
    public TextView panelTextView;

    public IdiomDemoHolder(View itemView) {
        super(itemView);
        panelTextView = itemView.findViewById(R.id.panel_tv);
    }
}
