/*
 * Pager variant of the banner binding, with the same ad and image paths plus a sign-in countdown
 * for image banners whose task time is positive. While that countdown ticks, clicking the banner
 * opens HDRewardDialogFragment with the task's ad, remaining time and tip. When it ends, time is
 * reset to 0 and the base adapter's normal click returns. upBanner refreshes through
 * notifyDataSetChanged1 of BasePagerAdapter.
 */
package com.yd.activity.adapter.task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yd.activity.R;
import com.yd.activity.adapter.task.holder.BannerHolder;
import com.yd.activity.dialog.HDRewardDialogFragment;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;
import com.yd.activity.third.HDADManager;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.util.HDConstant;
import com.yd.activity.util.image.ImageLoadManager;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPageAdapter extends BasePagerAdapter<BannerHolder> {
    /**
     * Starts empty, but upBanner may store null, which getItemCount treats as zero items.
     */
    private List<TaskPoJo> bannerTasks = new ArrayList<>();
    private Map<String, HDADManager> hdAdManagers = new HashMap<>();

    @Override
    public int getItemCount() {
        return bannerTasks == null ? 0 : bannerTasks.size();
    }

    public void upBanner(List<TaskPoJo> bannerTasks) {
        this.bannerTasks = bannerTasks;
        notifyDataSetChanged1();
    }

    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_head_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerHolder holder, final int position) {
        final TaskPoJo taskPoJo = bannerTasks.get(position);
        String bannerUrl;
        if (taskPoJo.type == HDConstant.AD_BANNER) {
            // Clears state left from an image banner, including any sign-in click, before the ad
            // is placed.
            holder.itemView.setOnClickListener(null);
            holder.imageView.setImageDrawable(null);
            AdPoJo adPoJo = taskPoJo.adPoJo;
            if (adPoJo == null) {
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

            if (holder.bannerRelativeLayout.getChildCount() <= 1 && hdadManager != null) {

                // Twice 13dp converted to pixels, passed as the width argument of the request.
                int screenWidth = DensityUtils.dip2px(13) * 2;

                hdadManager.requestNativeTemplate(holder.bannerRelativeLayout, s, screenWidth, HDConstant.SCALE_NATIVE_TEMPLATE_CAROUSEL);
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
            long time = taskPoJo.time;
            // Zero or negative time means no countdown, and the base click set just above stays.
            if (time > 0) {
                signInState(holder, taskPoJo);
            }
        }


    }

    @SuppressWarnings("ConstantConditions")
    private void signInState(final BannerHolder holder, final TaskPoJo taskPoJo) {
        // Without the base class's timeManagerHandler no countdown starts and the normal click
        // stays in place.
        if (timeManagerHandler != null) {
            // Example: taskId "7" gives "7_list_sign_in"; both callbacks act only on events
            // carrying this id and ignore other countdowns.
            final String timeId = taskPoJo.taskId + "_list_sign_in";
            sendMessage(taskPoJo.time, timeId);
            // Until the first tick arrives, clicking the banner does nothing.
            holder.itemView.setOnClickListener(null);
            timeManagerHandler.setOnTimeListener(new TimeManagerHandler.OnTimeListener() {
                @Override
                public void end(String timeFlag) {
                    // Setting time to 0 keeps a later rebind from starting the countdown again.
                    if (timeFlag.equals(timeId)) {
                        taskPoJo.time = 0;
                        holder.itemView.setOnClickListener(onClickListener(3, taskPoJo));
                    }
                }

                @Override
                public void next(String timeFlag, String times, long num) {
                    if (timeFlag.equals(timeId)) {
                        taskPoJo.time = num;
                        holder.itemView.setOnClickListener(submitSignIn(taskPoJo));
                    }
                }
            });
        }
    }


    /**
     * The task's ad, time and tip are read when the click happens, not when the listener is made,
     * so the dialog shows the latest remaining time.
     */
    private View.OnClickListener submitSignIn(final TaskPoJo taskPoJo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                WeakReference<TaskPoJo> weakTaskPoJo = new WeakReference<>(taskPoJo);
                EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
                eventSuccessPoJo.adPoJo = weakTaskPoJo.get().adPoJo;

                TimeRewardPoJo timeRewardPoJo = new TimeRewardPoJo();
                timeRewardPoJo.time = weakTaskPoJo.get().time;
                timeRewardPoJo.tip = weakTaskPoJo.get().tip;
                eventSuccessPoJo.timeRewardPoJo = timeRewardPoJo;
                showDialog(false, view.getContext(), eventSuccessPoJo);
            }
        };
    }

    private void showDialog(boolean isTime, Context context, EventSuccessPoJo eventSuccessPoJo) {
        // The clicked view's context must be a FragmentActivity, or this cast throws.
        WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>((FragmentActivity) context);
        HDRewardDialogFragment hdRewardDialogFragment = new HDRewardDialogFragment();
        Bundle bundle = new Bundle();
        // The bundle key depends on isTime; the only caller here passes false, so the second key
        // is always used.
        bundle.putSerializable((isTime) ? "CCyQ8U^#N8qioi" : "%Z(ARCJDrDj8T7", new WeakReference<>(eventSuccessPoJo).get());
        hdRewardDialogFragment.showDialog(activityWeakReference.get().getSupportFragmentManager(), bundle);
    }

}
