package com.yd.em.single;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yd.em.c.Category;

class CatalogPagerAdapterA extends FragmentPagerAdapter {

    final NestedUpDelegate delegate;

    CatalogPagerAdapterA(NestedUpDelegate delegate, FragmentManager fm) {
        super(fm);
        this.delegate = delegate;
    }

    /**
     * The page count follows fragments and titles follow catList, so both lists must share
     * positions. Pages beyond catList get an empty title.
     */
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
