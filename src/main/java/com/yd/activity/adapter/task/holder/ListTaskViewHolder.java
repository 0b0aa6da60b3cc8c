package com.yd.activity.adapter.task.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;

/**
 * One task row of a task team. The copy texts are invisible twins of the title and the count, so
 * the hint sits just after them.
 */
public class ListTaskViewHolder extends BaseViewHolder {
    public TextView hintTextView;
    public TextView titleTextView;
    public TextView titleCopyTextView;
    public TextView goldTextView;
    public TextView describeTextView;
    public TextView limitTextView;
    public TextView numberCopyTextView;
    public Button goDoneButton;
    public ImageView iconImageView;

    public ListTaskViewHolder(View itemView) {
        super(itemView);
        hintTextView = itemView.findViewById(R.id.hint_tv);
        titleTextView = itemView.findViewById(R.id.title_tv);
        titleCopyTextView = itemView.findViewById(R.id.title_copy_tv);
        goldTextView = itemView.findViewById(R.id.gold_tv);
        describeTextView = itemView.findViewById(R.id.describe_tv);
        limitTextView = itemView.findViewById(R.id.limit_tv);
        numberCopyTextView = itemView.findViewById(R.id.number_copy_tv);
        goDoneButton = itemView.findViewById(R.id.go_done_btn);
        iconImageView = itemView.findViewById(R.id.icon_iv);
    }
}
