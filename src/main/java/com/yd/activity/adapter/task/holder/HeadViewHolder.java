/*
 * Binds the header row: a paging banner with a row of dot indicators and several image and layout
 * views. startLoop builds one dot per banner item, starts the pager's loop and fills a lazily
 * created BannerPageAdapter. Page selection then lights the matching dot through setRoundIndex,
 * and nextPage reads the lit dot to choose the following page. The dots' enabled state is the only
 * record of the current page that these methods share, so it only works once startLoop has built
 * the dots.
 */
package com.yd.activity.adapter.task.holder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.activity.R;
import com.yd.activity.adapter.holder.BaseViewHolder;
import com.yd.activity.adapter.task.BannerPageAdapter;
import com.yd.activity.pojo.HomeBannerPoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.util.DensityUtils;
import com.yd.activity.widget.TouchBannerVewPager;

import java.util.List;

public class HeadViewHolder extends BaseViewHolder {
    public TouchBannerVewPager bannerViewPager;
    public RelativeLayout headRelativeLayout;
    private LinearLayout roundLinearLayout;
    public LinearLayout busLinearLayout;
    public ImageView backGroundImageView;
    public ImageView titleImageView;
    public ImageView descImageView;
    public LinearLayout outerLinearLayout;
    public ImageView outerTitleImageView;
    public ImageView outerDescImageView;
    /**
     * Created on first use by instanceBanner and kept for the holder's life, so rebinding reuses
     * one adapter.
     */
    private BannerPageAdapter bannerAdapter;

    public HeadViewHolder(View itemView) {
        super(itemView);
        bannerViewPager = itemView.findViewById(R.id.banner);
        headRelativeLayout = itemView.findViewById(R.id.head_rl);
        roundLinearLayout = itemView.findViewById(R.id.round_ll);
        busLinearLayout = itemView.findViewById(R.id.bus_ll);
        backGroundImageView = itemView.findViewById(R.id.background_iv);
        titleImageView = itemView.findViewById(R.id.title_iv);
        descImageView = itemView.findViewById(R.id.desc_iv);
        outerLinearLayout = itemView.findViewById(R.id.outer_ll);
        outerTitleImageView = itemView.findViewById(R.id.outer_title_iv);
        outerDescImageView = itemView.findViewById(R.id.outer_desc_iv);
        // Keeps the dot row in step with the pager whether the page changes by swipe or by
        // nextPage.
        bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setRoundIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public BannerPageAdapter instanceBanner() {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPageAdapter();
        }
        return bannerAdapter;
    }

    /**
     * Nothing happens for a null or empty list; with one item no dots or loop are set up, and only
     * the adapter is attached and filled.
     */
    public void startLoop(final HomeBannerPoJo pojo) {
        List<TaskPoJo> taskPoJos = pojo.taskPoJos;
        if (taskPoJos == null)
            return;
        if (taskPoJos.size() == 0)
            return;
        if (taskPoJos.size() > 1) {
            roundLinearLayout.removeAllViews();
            // 6 dp serves as each dot's width and height and as the gap after it.
            int margin = DensityUtils.dip2px(6);
            for (int i = 0; i < taskPoJos.size(); i++) {
                TextView view = new TextView(itemView.getContext());
                view.setBackgroundResource(R.drawable.hd_banner_round_selector);
                view.setEnabled(false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin, margin);
                // Every dot except the last gets a right gap, so three dots lay out as dot, gap,
                // dot, gap, dot.
                if (i == 0) {
                    layoutParams.setMargins(0, 0, margin, 0);
                } else if (i == taskPoJos.size() - 1) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, margin, 0);
                }
                view.setLayoutParams(layoutParams);
                roundLinearLayout.addView(view);
            }
            setRoundIndex(0);
            int loopTime = pojo.carouselTime;
            // A non-positive carousel time falls back to 3 seconds; a value of 5 becomes 5000 ms.
            if (loopTime <= 0) {
                loopTime = 3;
            }
            bannerViewPager.init(loopTime * 1000);
        }
        bannerViewPager.setAdapter(instanceBanner());
        bannerViewPager.setVisibility(View.VISIBLE);
        // Keeps every banner page alive off screen, for example a limit of 4 for four pages.
        bannerViewPager.setOffscreenPageLimit(taskPoJos.size());
        instanceBanner().upBanner(taskPoJos);
        // When the pager reports next, advancing is driven by the dot state rather than by the
        // pager's own index.
        bannerViewPager.setOnResult(new TouchBannerVewPager.OnResult() {
            @Override
            public void next() {
                nextPage();
            }
        });
    }

    public void setRoundIndex(int position) {
        int count = roundLinearLayout.getChildCount();
        // A position past the last dot is ignored and the current dot stays lit; with no dots
        // nothing changes.
        if (position + 1 <= count) {
            for (int i = 0; i < count; i++) {
                roundLinearLayout.getChildAt(i).setEnabled(position == i);
            }
        }
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // If no dot is enabled, the position stays 0, so with two or more dots the pager moves to
        // page 1.
        int position = 0;
        int count = roundLinearLayout.getChildCount();
        if (count < 1)
            return;
        // Scans all dots and keeps the index of the last enabled one as the current page.
        for (int i = 0; i < count; i++) {
            boolean isEnabled = roundLinearLayout.getChildAt(i).isEnabled();
            if (isEnabled) {
                position = i;
            }
        }
        // Wraps round: with three dots, page 2 goes back to 0, and page 0 goes on to 1.
        if (position + 1 < count) {
            position += 1;
        } else {
            position = 0;
        }
        bannerViewPager.setCurrentItem(position);
    }
}
