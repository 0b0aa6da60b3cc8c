/*
 * Looks up the row's icon, name, tag, description and open button once, in the constructor, so
 * binding code sets the public fields directly; an id missing from the item layout leaves its
 * field null.
 */
package com.yd.activity.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One app of the open-app task list.
 */
public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImageView;
    public TextView nameTextView;
    public TextView tagTextView;
    public TextView descTextView;
    public Button openAppButton;

    public AppViewHolder(View itemView) {
        super(itemView);
        iconImageView = itemView.findViewById(R.id.icon_iv);
        nameTextView = itemView.findViewById(R.id.name_tv);
        tagTextView = itemView.findViewById(R.id.tag_tv);
        descTextView = itemView.findViewById(R.id.desc_tv);
        openAppButton = itemView.findViewById(R.id.open_btn);
    }
}
