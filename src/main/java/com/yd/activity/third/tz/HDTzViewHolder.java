/*
 * Holds the five views of one download-task row, looked up once by id from the inflated item
 * layout, so HDTzAdapter can set icon, title, reward, description and button text on each bind
 * without searching again.
 */
package com.yd.activity.third.tz;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;

public class HDTzViewHolder extends BaseViewHolder {

    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView rewardTextView;
    public TextView descTextView;
    public Button submitButton;

    public HDTzViewHolder(View itemView) {
        super(itemView);
        iconImageView = itemView.findViewById(R.id.icon_iv);
        titleTextView = itemView.findViewById(R.id.title_tv);
        rewardTextView = itemView.findViewById(R.id.reward_tv);
        descTextView = itemView.findViewById(R.id.desc_tv);
        submitButton = itemView.findViewById(R.id.submit_btn);
    }

}
