package com.yd.activity.adapter.task.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;

/**
 * Time reward row: the red packets of this round, or the countdown to the next one.
 */
public class RedPackageViewHolder extends BaseViewHolder {
    public LinearLayout listLinearLayout;
    public RelativeLayout timeRelativeLayout;
    public TextView timeTextView;

    public RedPackageViewHolder(View itemView) {
        super(itemView);
        listLinearLayout = itemView.findViewById(R.id.list_ll);
        timeRelativeLayout = itemView.findViewById(R.id.time_rl);
        timeTextView = itemView.findViewById(R.id.time_tv);
    }
}
