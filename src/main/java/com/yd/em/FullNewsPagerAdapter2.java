/*
 * Pager adapter for a FullNewsDelegate that reads the owner's fragments list for pages and count,
 * and the owner's catList for titles, matched by index.
 */
package com.yd.em;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yd.em.model.Category;

/**
 * 新闻视图ViewPage适配器
 */
class FullNewsPagerAdapter2 extends FragmentPagerAdapter {

    final FullNewsDelegate owner;

    FullNewsPagerAdapter2(FullNewsDelegate fullNewsDelegate, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.owner = fullNewsDelegate;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) owner.fragments.get(position);
    }

    @Override
    public int getCount() {
        return owner.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The bounds check returns "" when catList is shorter than fragments, e.g. a third page
        // with only two categories.
        if (position < owner.catList.size()) {
            Category category = (Category) owner.catList.get(position);
            return category.name;
        }
        return "";
    }
}
