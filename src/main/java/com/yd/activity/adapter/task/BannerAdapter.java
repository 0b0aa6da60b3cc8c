/*
 * Binds a list of banner tasks, each either a native template ad or an image banner. Ad rows get
 * an HDADManager kept per position in a map, so rebinding the same position reuses it. Image rows
 * load their URL and take the base class's click listener built with first argument 3. upBanner
 * only swaps the list, so the caller must refresh the adapter afterwards.
 */
package com.yd.activity.adapter.task;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.task.holder.BannerViewHolder;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.config.exception.YdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends TaskBaseAdapter<BannerViewHolder> {
    /**
     * Null until upBanner is called; the item count then reads 0.
     */
    private List<TaskPoJo> bannerTasks;
    /**
     * Keyed by position as a string, e.g. position 4 becomes "4"; entries are never removed here,
     * so each manager stays tied to an index, not to a task.
     */
    private Map<String, HDADManager> hdAdManagers = new HashMap<>();

    public void upBanner(List<TaskPoJo> bannerTasks) {
        this.bannerTasks = bannerTasks;
    }

    @Override
    public BannerViewHolder onMyCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_head_banner, parent, false));
    }

    @Override
    public void onMyBindViewHolder(@NonNull final BannerViewHolder holder, final int position) {
        final TaskPoJo taskPoJo = bannerTasks.get(position);
        String bannerUrl;
        if (taskPoJo.type == HDConstant.AD_BANNER) {
            // The holder may be recycled from an image row, so its click listener and old image
            // are cleared first.
            holder.itemView.setOnClickListener(null);
            holder.imageView.setImageDrawable(null);
            AdPoJo adPoJo = taskPoJo.adPoJo;
            if (adPoJo == null) {
                // Without ad data nothing further is shown.
                return;
            }
            String s = adPoJo.nativeTemplateMedia;
            HDADManager hdadManager;
            String key = position + "";
            if (!hdAdManagers.containsKey(key)) {
                hdadManager = new HDADManager();
                hdAdManagers.put(key, hdadManager);
            } else {
                hdadManager = hdAdManagers.get(key);
            }

            // A request is made only while the container holds at most one child, so a layout that
            // already received an ad view is not requested again.
            if (holder.bannerRelativeLayout.getChildCount() <= 1 && hdadManager != null) {

                // Twice 13dp converted to pixels, passed as the width argument of the request.
                int screenWidth = DensityUtils.dip2px(13) * 2;

                hdadManager.requestNativeTemplate(holder.bannerRelativeLayout, s, screenWidth, HDConstant.SCALE_NATIVE_TEMPLATE_CAROUSEL);
                // The listener is set after the request call; on display only the first returned
                // view is added, and failures are ignored.
                hdadManager.setOnNativeTemplateListener(new HDADManager.OnNativeTemplateListener() {
                    @Override
                    public void onAdDisplay(List<View> views) {
                        holder.bannerRelativeLayout.addView(views.get(0));
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                    }
                });
            }
        } else {
            bannerUrl = taskPoJo.bannerUrl;
            ImageLoadManager.getInstance().loadImage(bannerUrl, holder.imageView);
            holder.itemView.setOnClickListener(onClickListener(3, taskPoJo));
        }

    }

    @Override
    public int getMyItemCount() {
        return bannerTasks != null ? bannerTasks.size() : 0;
    }

}
