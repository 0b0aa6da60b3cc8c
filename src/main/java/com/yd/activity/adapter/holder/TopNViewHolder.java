/*
 * Finds the rank image and the user, time and reward texts once when the holder is made, so
 * binding code fills them for each leaderboard row.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One leaderboard row: rank icon or number, user and reward.
 */
public class TopNViewHolder extends BaseViewHolder {
    public ImageView rankImageView;
    public TextView userTextView;
    public TextView timeTextView;
    public TextView rewardTextView;

    public TopNViewHolder(View itemView) {
        super(itemView);
        rankImageView = itemView.findViewById(R.id.rank_iv);
        userTextView = itemView.findViewById(R.id.user_tv);
        timeTextView = itemView.findViewById(R.id.time_tv);
        rewardTextView = itemView.findViewById(R.id.reward_tv);
    }
}
