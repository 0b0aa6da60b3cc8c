/*
 * Binds task icons that load an image, click through the base adapter's listener built with first
 * argument 2, and can show a countdown that disables the icon until it ends. A refresh callback
 * registered in the constructor replaces an item at its stored position when the result code is
 * 200 and its taskType is 1 or 2, and removes it for any other code. setData swaps the whole list
 * and redraws it.
 */
package com.yd.activity.adapter.task;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.task.holder.IconItemViewHolder;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.util.image.ImageLoadManager;

import java.util.List;

public class IconAdapter extends TaskBaseAdapter<IconItemViewHolder> {
    private List<TaskPoJo> taskPoJos;

    public IconAdapter() {
        setOnItemDataListener(new OnItemDataRefresh() {
            @Override
            public void notifyItemChanged(TaskPoJo taskPoJo) {
                int type = taskPoJo.taskType;
                // The task carries its own position, which must still match its index in taskPoJos
                // for set and removeItem to hit the right item.
                int position = taskPoJo.position;
                int code = taskPoJo.code;
                // 请求失败时移除该项
                if (code != 200) {
                    removeItem(position);
                    return;
                }

                // With code 200, other task types leave the list unchanged.
                if (type == 1 || type == 2) {
                    IconAdapter.this.taskPoJos.set(position, taskPoJo);
                    IconAdapter.this.notifyItemChanged(position);
                }

            }
        });
    }

    @Override
    public IconItemViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_icon_item, parent, false));
    }

    @Override
    public void onMyBindViewHolder(@NonNull final IconItemViewHolder holder, int position) {
        final TaskPoJo taskPoJo = taskPoJos.get(position);
        String url = taskPoJo.iconUrl;
        String mediaId = taskPoJo.mediaId;
        String id = taskPoJo.taskId;
        long time = taskPoJo.time;

        // An empty mediaId falls back to the video media id of the task's ad, when it has one.
        if (TextUtils.isEmpty(mediaId) && taskPoJo.adPoJo != null) {
            mediaId = taskPoJo.adPoJo.videoMedia;
        }

        AdPoJo adPoJo = taskPoJo.adPoJo;
        if (adPoJo == null) {
            adPoJo = new AdPoJo();
        }
        // When the task has its own AdPoJo, the resolved id is written back into it.
        adPoJo.videoMedia = mediaId;

        ImageLoadManager.getInstance().loadImage(url, holder.imageView);
        holder.itemView.setOnClickListener(onClickListener(2, taskPoJo));
        // Any nonzero time starts a countdown keyed "<taskId>_icon", e.g. "12_icon"; each tick
        // shows its text and keeps the icon disabled, and the end hides the label and enables it
        // again.
        if (time != 0) {
            holder.timeTextView.setVisibility(View.VISIBLE);
            final String timeId = id + "_icon";
            sendMessage(time, timeId);
            timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
                @Override
                public void next(String timeFlag, String times, long num) {
                    if (timeFlag.equals(timeId)) {
                        taskPoJo.time = num;
                        holder.timeTextView.setText(times);
                        holder.itemView.setEnabled(false);
                    }
                }

                @Override
                public void end(String timeFlag) {
                    if (timeFlag.equals(timeId)) {
                        taskPoJo.time = 0;
                        holder.timeTextView.setVisibility(View.GONE);
                        holder.itemView.setEnabled(true);
                    }
                }
            });
        } else {
            // Holders are recycled, so a visible label or disabled state left from a counting item
            // must be reset here.
            holder.timeTextView.setVisibility(View.GONE);
            holder.itemView.setEnabled(true);
        }
    }

    @Override
    public int getMyItemCount() {
        return taskPoJos != null ? taskPoJos.size() : 0;
    }

    public void setData(List<TaskPoJo> taskPoJos) {
        this.taskPoJos = taskPoJos;
        notifyDataSetChanged();
    }

    /**
     * The bounds check happens when posting and again when the removal runs.
     */
    private void removeItem(final int position) {
        // Example: with 5 items, position 4 is posted and position 5 is dropped at once.
        if (taskPoJos != null && taskPoJos.size() > position) {
            // The Handler binds to the calling thread's Looper, so the removal runs later on that
            // thread, after the current callback returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (taskPoJos == null || taskPoJos.size() <= position) {
                        return;
                    }
                    taskPoJos.remove(position);
                    // Items from the removed position onward are rebound so their positions shift;
                    // with 5 items, removing 2 leaves 4 and refreshes from index 2 with count 4.
                    notifyItemRangeChanged(position, IconAdapter.this.taskPoJos.size());
                    notifyItemRemoved(position);
                }
            });
        }
    }
}
