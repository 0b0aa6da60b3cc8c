package com.yd.em.single;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yd.em.c.Category;

class CatalogPagerAdapterB extends FragmentPagerAdapter {

    final NestedUpDelegate delegate;

    CatalogPagerAdapterB(NestedUpDelegate delegate, FragmentManager fm) {
        super(fm);
        this.delegate = delegate;
    }

    /**
     * Fragments drive the page count and catList supplies titles by index. Any position past
     * catList's end shows an empty title.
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
