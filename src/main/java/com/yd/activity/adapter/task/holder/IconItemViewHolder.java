/*
 * Finds the icon image and its countdown text once at construction, so binding code updates them
 * through the public fields.
 */
package com.yd.activity.adapter.task.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;

/**
 * One icon of the icon grid, with its countdown text.
 */
public class IconItemViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public TextView timeTextView;

    public IconItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.icon_iv);
        timeTextView = itemView.findViewById(R.id.time_tv);
    }
}
