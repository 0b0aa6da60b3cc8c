/*
 * Builds a multi-category news card inside a host container. init inflates the layout, replaces
 * the container's children with it and asks the server for categories; the answer arrives on the
 * main thread. On a non-empty list, showCategories makes one NestedFragment per category and wires
 * the pager, tabs, tab listener and header. It then enables pull-to-refresh, which refreshes
 * whichever page is shown. On failure the container shows the no-data layout instead. Subclasses
 * swap the adapter and tab listener through the two factory methods.
 */
package com.yd.em;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.em.data.CategoryCallback;
import com.yd.em.data.ClickReporter;
import com.yd.em.model.Category;
import com.yd.em.nested.EmNestedRefreshListener;
import com.yd.em.nested.NestedFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内嵌信息流多分类模式: a "…资讯" header, the category tabs and a pager of NestedFragment pages,
 * one per category; pulling the page down refreshes it.
 */
public class NestedDelegate extends BaseDelegate {

    TextView tvCatalog;
    String locationId;
    /**
     * Filled in server order by showCategories, so currentPage can index it directly by pager
     * position.
     */
    List fragments = new ArrayList();
    /**
     * Categories kept in the same order as fragments.
     */
    List catList = new ArrayList();

    TabLayout tabLayout;
    private ViewPager viewPager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read when categories arrive, so setting it before init is enough.
     */
    private EmH5BarStyle emH5BarStyle;
    /**
     * Read inside init, so setHideTabLayout must be called before init.
     */
    private boolean hideTabLayout;

    /**
     * h5页面的样式设置
     */
    public void setEmH5BarStyle(EmH5BarStyle emH5BarStyle) {
        this.emH5BarStyle = emH5BarStyle;
    }

    public void setHideTabLayout(boolean hideTabLayout) {
        this.hideTabLayout = hideTabLayout;
    }

    /**
     * @param fragment      the host page; the news pages are its child fragments
     * @param contentView   卡片内容的最外层
     * @param emImageLoader 未使用
     */
    public void init(Fragment fragment, ViewGroup contentView, String userId, String locationId, String channelId,
                     EmImageLoader emImageLoader) {
        init(fragment.getChildFragmentManager(), contentView, userId, locationId, channelId);
    }

    void init(final FragmentManager fragmentManager, final ViewGroup contentView, String userId, String locationId,
              String channelId) {
        initConfig(contentView.getContext());
        // Static globals shared by every delegate; a later init overwrites them.
        EmConfig.userId = userId;
        EmConfig.channelId = channelId;
        this.locationId = locationId;
        View newsView = View.inflate(contentView.getContext(), R.layout.em_view_nested, null);
        tvCatalog = (TextView) newsView.findViewById(R.id.tv_catalog);
        tabLayout = (TabLayout) newsView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) newsView.findViewById(R.id.view_pager);
        refreshLayout = (SwipeRefreshLayout) newsView.findViewById(R.id.refresh_layout);
        tabLayout.setVisibility(hideTabLayout ? View.GONE : View.VISIBLE);
        // Drops whatever the container held, such as an earlier card or the no-data view, before
        // the news layout is added to fill it.
        contentView.removeAllViews();
        contentView.addView(newsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Stays off until categories arrive, because before then fragments is empty and
        // currentPage would throw.
        refreshLayout.setEnabled(false);
        ClickReporter.getInstance().loadCategories(locationId, new CategoryCallback() {
            @Override
            public void success(List<Category> categoryList) {
                // A successful but empty list leaves the card as inflated: no tabs, blank header,
                // and refresh still disabled.
                if (categoryList.size() > 0) {
                    showCategories(fragmentManager, categoryList);
                }
            }

            @Override
            public void failed() {
                // The news layout is replaced wholesale, so its tabs and pager are no longer on
                // screen.
                contentView.removeAllViews();
                View.inflate(contentView.getContext(), R.layout.em_view_no_data, contentView);
            }
        });
    }

    private void showCategories(FragmentManager fragmentManager, List<Category> categoryList) {
        // Tab name to id for the tab listener; two categories with the same name keep only the
        // later id, though each still gets its own page.
        Map<String, String> categoryIds = new HashMap<>();
        for (Category category : categoryList) {
            catList.add(category);
            categoryIds.put(category.name, category.id);
            fragments.add(NestedFragment.newInstance(locationId, category.id, emH5BarStyle, null));
        }
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's pages.
        viewPager.setAdapter(createPagerAdapter(fragmentManager));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(createTabListener(categoryIds));
        // Index 0 is safe because the caller passes only non-empty lists.
        tvCatalog.setText(categoryList.get(0).name + "资讯");
        refreshLayout.setEnabled(true);
        // The pager itself never scrolls vertically, so the pull gesture asks the shown page's list.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // getView is null until the page has created its view; then false is returned and
                // the pull may start.
                View page = currentPage().getView();
                // Direction -1 means toward the top: true while the list can still scroll up, so
                // the pull scrolls the list instead of refreshing.
                return page != null && page.canScrollVertically(-1);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Either outcome clears the spinner.
                currentPage().refresh(new EmNestedRefreshListener() {
                    @Override
                    public void refreshSuccess() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void refreshFailure() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private NestedFragment currentPage() {
        // Position i maps to fragments[i] because both the pages and the tabs follow category
        // order.
        return (NestedFragment) fragments.get(viewPager.getCurrentItem());
    }

    /**
     * Hook overridden by FullNewsDelegate; called once per successful category load.
     */
    FragmentPagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
        return new NestedPagerAdapter(this, fragmentManager);
    }

    TabLayout.BaseOnTabSelectedListener createTabListener(Map categoryIds) {
        return new NestedTabListener(this, categoryIds);
    }
}
