/*
 * Holds a titled card with a nested task list, backed by one ListTaskAdapter that is created on
 * first use and handed to setLinearLayoutManager.
 */
package com.yd.activity.adapter.task.holder;

import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;
import com.yd.activity.adapter.task.ListTaskAdapter;
import com.yd.activity.widget.HDMyRecyclerView;

public class TaskContainerViewHolder extends BaseViewHolder {

    private ListTaskAdapter listTaskAdapter;
    public TextView titleTextView;


    public TaskContainerViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.title_tv);

        HDMyRecyclerView r = itemView.findViewById(R.id.rv);
        // The cast assumes the recycler's animator is a SimpleItemAnimator; turning off change
        // animations stops updated items from cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) r.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        setLinearLayoutManager(r, getInstance());
    }

    public ListTaskAdapter getInstance() {
        // Created lazily and then reused, so every call returns the same adapter.
        if (listTaskAdapter == null)
            listTaskAdapter = new ListTaskAdapter();
        return listTaskAdapter;
    }
}
