/*
 * Shows tasks as rows in the exit dialog, each with a name, description, button label and reward.
 * Taps on the row and on its button both go to the base adapter's click handler with code 6 and
 * the row's task. setData only stores the list and does not call notifyDataSetChanged.
 */
package com.yd.activity.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.ExitViewHolder;
import com.yd.activity.adapter.task.TaskBaseAdapter;
import com.yd.activity.pojo.TaskPoJo;

import java.util.List;

public class ExitAdapter extends TaskBaseAdapter<ExitViewHolder> {
    private List<TaskPoJo> taskPoJos;

    @Override
    public ExitViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_dialog_exit_item, parent, false);
        return new ExitViewHolder(view);
    }

    @Override
    public void onMyBindViewHolder(@NonNull ExitViewHolder holder, int position) {
        TaskPoJo taskPoJo = taskPoJos.get(position);

        String name = taskPoJo.name;
        String description = taskPoJo.description;
        String buttonValue = taskPoJo.buttonValue;
        String reward = taskPoJo.reward;

        // Prefixes the reward with "+": "50" gives "+50", and an empty or null reward gives just
        // "+".
        reward = "+" + (TextUtils.isEmpty(reward) ? "" : reward);

        holder.nameTextView.setText(name);
        holder.descTextView.setText(description);
        holder.submitButton.setText(buttonValue);
        holder.goldTextView.setText(reward);

        // The row and its button each get their own listener, built from the same code 6 and the
        // same task, so either tap has the same effect.
        holder.itemView.setOnClickListener(onClickListener(6, taskPoJo));
        holder.submitButton.setOnClickListener(onClickListener(6, taskPoJo));

    }

    @Override
    public int getMyItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return taskPoJos != null ? taskPoJos.size() : 0;
    }

    public void setData(List<TaskPoJo> taskPoJos) {
        this.taskPoJos = taskPoJos;
    }
}
