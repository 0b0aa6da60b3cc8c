/*
 * Caches the progress text, reward text, progress bar and submit button of one stage at
 * construction, so binding code writes to the fields instead of searching the row.
 */
package com.yd.activity.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yd.activity.R;

/**
 * One stage row of the idiom reward list.
 */
public class IdiomRewardViewHolder extends BaseViewHolder {
    public TextView rewardProgressTextView;
    public TextView rewardTextView;
    public ProgressBar progressBar;
    public Button submitButton;

    public IdiomRewardViewHolder(View itemView) {
        super(itemView);
        rewardProgressTextView = itemView.findViewById(R.id.reward_progress_tv);
        rewardTextView = itemView.findViewById(R.id.reward_tv);
        progressBar = itemView.findViewById(R.id.pb);
        submitButton = itemView.findViewById(R.id.submit_btn);
    }
}
