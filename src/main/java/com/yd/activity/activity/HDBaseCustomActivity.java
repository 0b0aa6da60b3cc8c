/*
 * Base for the custom screens. It fixes HDBaseActivity's getRootLayoutId and init so they delegate
 * to the abstract getRootCustomLayoutId and initData. It passes pause and resume to
 * HDThirdManager's analytics hooks and owns an HDADManager that is created on first use and
 * destroyed with the activity. initHead makes the top bar fade in as the user scrolls, mapping the
 * scroll offset to the alpha of both the bar color and the title text.
 */
package com.yd.activity.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.yd.activity.base.HDBaseActivity;
import com.yd.activity.base.HDBaseTopBarView;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.third.HDADManager;
import com.yd.activity.third.HDThirdManager;
import com.yd.activity.widget.SlideRecyclerView;
import com.yd.activity.widget.SlideScrollView;

public abstract class HDBaseCustomActivity extends HDBaseActivity {

    private HDADManager hdadManager;

    /**
     * Read from HDDataStorage once, when the activity object is constructed, so an existing screen
     * keeps that value.
     */
    public String  currency = HDDataStorage.getInstance().getCurrency();

    @Override
    protected final int getRootLayoutId() {
        return getRootCustomLayoutId();
    }

    @Override
    protected final void init() {
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HDThirdManager.getInstance().baiDuAnalysePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HDThirdManager.getInstance().baiDuAnalyseResume(this);
    }

    /**
     * 由子类实现的布局Id
     */
    protected abstract int getRootCustomLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Does nothing if either view is null, and only the two slide view types get a listener. The
     * bar background is cleared first, and the master color is parsed once and reused on every
     * scroll event with a fade distance of 100.
     */
    public void initHead(final View view,final TextView tvTitle) {
        if (view == null || tvTitle == null) {
            return;
        }
        getTopicRootLinearLayout().setBackgroundColor(Color.parseColor("#00000000"));
        final int color = Color.parseColor(HDDataStorage.getInstance().getMasterColor());
        if (view instanceof SlideScrollView) {
            ((SlideScrollView) view).setOnScrollListener(new SlideScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    onScrollView(scrollY, color, 100, tvTitle);
                }
            });
        } else if (view instanceof SlideRecyclerView) {
            ((SlideRecyclerView) view).setOnScrollListener(new SlideRecyclerView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    onScrollView(scrollY, color, 100, tvTitle);
                }
            });
        }
    }

    /**
     * Splits the color into its red, green and blue parts and picks black or white title text
     * depending on HDBaseTopBarView.isLightColor(). Alpha grows linearly with the scroll: with max
     * 100, scrollY 40 gives scale 0.4 and alpha 102, while 0 or less is fully clear and anything
     * above 100 is fully opaque.
     */
    private void onScrollView(int scrollY, int color, int max, TextView tvTitle) {
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);

        int textColor = HDBaseTopBarView.isLightColor() ? 0 : 255;

        if (scrollY <= 0) {
            //全透明
            getTopicRootLinearLayout().setBackgroundColor(Color.argb(0, red, green, blue));
            tvTitle.setTextColor(Color.argb(0, textColor, textColor, textColor));
        } else if (scrollY <= max) {
            //渐变
            float scale = (float) scrollY / max;
            float alpha = (255 * scale);
            tvTitle.setTextColor(Color.argb((int) alpha, textColor, textColor, textColor));
            getTopicRootLinearLayout().setBackgroundColor(Color.argb((int) alpha, red, green, blue));
        } else {
            // 全不透明
            tvTitle.setTextColor(Color.argb(255, textColor, textColor, textColor));
            getTopicRootLinearLayout().setBackgroundColor(Color.argb(255, red, green, blue));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is released and the field cleared, so getAdManager would create a new one.
        if (hdadManager != null) {
            hdadManager.destroy();
            hdadManager = null;
        }
    }

    /**
     * Creates the manager on first use and returns the same instance after that.
     */
    public HDADManager getAdManager() {
        if (hdadManager == null) {
            hdadManager = new HDADManager();
        }
        return hdadManager;
    }
}
