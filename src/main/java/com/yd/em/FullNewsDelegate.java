/*
 * Full-screen variant of the nested card: it runs the shared NestedDelegate setup on the
 * activity's fragment manager, then hides the header text. When a tab style gives both colours, it
 * also colours the tabs and the selected indicator. Its own pager adapter and tab listener come in
 * through the two factory methods that NestedDelegate calls once categories arrive.
 */
package com.yd.em;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 全屏信息流: the category tabs over a pager of news pages, filling a screen of the host activity;
 * no header.
 */
public class FullNewsDelegate extends NestedDelegate {

    /**
     * Read only inside init, so setEmTabStyle must be called before init to have any effect.
     */
    private EmTabStyle emTabStyle;

    public void setEmTabStyle(EmTabStyle emTabStyle) {
        this.emTabStyle = emTabStyle;
    }

    /**
     * @param activity      the host screen; the news pages are its fragments
     * @param emImageLoader 未使用
     */
    public void init(FragmentActivity activity, ViewGroup contentView, String vUid, String locationId,
                     String channelId, EmImageLoader emImageLoader) {
        init(activity.getSupportFragmentManager(), contentView, vUid, locationId, channelId);
        // showCategories later sets this header's text but never makes it visible again.
        tvCatalog.setVisibility(View.GONE);
        // Both colours must be non-empty; Color.parseColor throws IllegalArgumentException on a
        // colour string it cannot parse.
        if (emTabStyle != null && !TextUtils.isEmpty(emTabStyle.normalTextColor)
                && !TextUtils.isEmpty(emTabStyle.selectedTextColor)) {
            tabLayout.setTabTextColors(Color.parseColor(emTabStyle.normalTextColor),
                    Color.parseColor(emTabStyle.selectedTextColor));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(emTabStyle.selectedTextColor));
        }
    }

    /**
     * Called by NestedDelegate.showCategories in place of its own adapter.
     */
    @Override
    FragmentPagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
        return new FullNewsPagerAdapter(this, fragmentManager);
    }

    @Override
    TabLayout.BaseOnTabSelectedListener createTabListener(Map categoryIds) {
        return new FullNewsTabListener(this, categoryIds);
    }
}
