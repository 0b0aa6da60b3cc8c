/*
 * Holds the state that two nested tab listeners and two nested pager adapters share. Each one
 * takes the delegate when it is built and reads its fields at call time, so changes to fragments,
 * catList, tvCatalog or locationId take effect at the next page or tab event. When a tab is
 * selected, the listener puts the tab's title in the header and, if that title maps to a category
 * id, reports the selection. The adapters page over fragments and take each page's title from the
 * category at the same position.
 */
package com.yd.em.single;

import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.BaseOnTabSelectedListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.TextView;

import com.yd.em.c.Category;
import com.yd.em.d.ClickReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The state that the catalog pager adapters and tab listeners of this package read: the header,
 * the location, the pages and their categories (com.yd.em.c.Category) at the same positions.
 */
class NestedUpDelegate {

    /**
     * Must be set before the first tab selection, because both listeners write to it without a
     * null check.
     */
    TextView tvCatalog;
    String locationId;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * A raw list whose elements getPageTitle casts to Category, so anything else stored here
     * throws there; it may be shorter than fragments.
     */
    List catList = new ArrayList();

    static class TabSelectedCallback implements BaseOnTabSelectedListener {

        final NestedUpDelegate delegate;
        /**
         * Maps a tab's title text to its category id; the lookup key is the tab text cast to
         * String.
         */
        final Map stringMap;

        TabSelectedCallback(NestedUpDelegate delegate, Map map) {
            this.delegate = delegate;
            this.stringMap = map;
        }

        public void onTabSelected(TabLayout.Tab tab) {
            String title = (String) tab.getText();
            // TextUtils.isEmpty covers both null and "", so a tab without text changes neither the
            // header nor the report.
            if (!TextUtils.isEmpty(title)) {
                delegate.tvCatalog.setText(title + "资讯");
                // A title missing from the map, or mapped to an empty id, still updates the header
                // but reports nothing.
                String catId = (String) stringMap.get(title);
                if (!TextUtils.isEmpty(catId)) {
                    ClickReporter.getInstance().report(delegate.locationId, catId, 1);
                }
            }
        }

        public void onTabUnselected(TabLayout.Tab tab) {
        }

        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Repeats TabSelectedCallback's steps, for callers that take the
     * TabLayout.OnTabSelectedListener type.
     */
    static class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        final NestedUpDelegate delegate;
        final Map stringMap;

        TabSelectedListener(NestedUpDelegate delegate, Map map) {
            this.delegate = delegate;
            this.stringMap = map;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            String title = (String) tab.getText();
            if (!TextUtils.isEmpty(title)) {
                delegate.tvCatalog.setText(title + "资讯");
                String catId = (String) stringMap.get(title);
                if (!TextUtils.isEmpty(catId)) {
                    ClickReporter.getInstance().report(delegate.locationId, catId, 1);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    static class CatalogPagerAdapterA extends FragmentPagerAdapter {

        final NestedUpDelegate delegate;

        CatalogPagerAdapterA(NestedUpDelegate delegate, FragmentManager fm) {
            super(fm);
            this.delegate = delegate;
        }

        @Override
        public Fragment getItem(int position) {
            // The list order is the page order; the pager asks only for positions below getCount,
            // which is the list size.
            return delegate.fragments.get(position);
        }

        @Override
        public int getCount() {
            return delegate.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of catList get an empty title instead of an index error. For
            // example, with 3 fragments and 2 categories, page 2 shows no tab text.
            if (position < delegate.catList.size()) {
                return ((Category) delegate.catList.get(position)).title;
            }
            return "";
        }
    }

    /**
     * Pages over the same delegate lists in the same way as CatalogPagerAdapterA.
     */
    static class CatalogPagerAdapterB extends FragmentPagerAdapter {

        final NestedUpDelegate delegate;

        CatalogPagerAdapterB(NestedUpDelegate delegate, FragmentManager fm) {
            super(fm);
            this.delegate = delegate;
        }

        @Override
        public Fragment getItem(int position) {
            return delegate.fragments.get(position);
        }

        @Override
        public int getCount() {
            return delegate.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < delegate.catList.size()) {
                return ((Category) delegate.catList.get(position)).title;
            }
            return "";
        }
    }
}
