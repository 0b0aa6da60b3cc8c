/*
 * Holds a row view without looking up any child views.
 */
package com.yd.activity.adapter.task.holder;

import android.view.View;

import com.yd.activity.adapter.holder.BaseViewHolder;

public class RoundSignInViewHolder extends BaseViewHolder {
    public RoundSignInViewHolder(View itemView) {
        super(itemView);
    }
}
