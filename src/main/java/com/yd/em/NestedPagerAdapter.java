/*
 * Pager adapter for a NestedDelegate. It takes pages and their count from the owner's fragments
 * list, and each title from the category at the same index in catList.
 */
package com.yd.em;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yd.em.model.Category;

class NestedPagerAdapter extends FragmentPagerAdapter {

    final NestedDelegate owner;

    NestedPagerAdapter(NestedDelegate nestedDelegate, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.owner = nestedDelegate;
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
        // An index beyond catList gives an empty title, so a pager with more fragments than
        // categories still works.
        if (position < owner.catList.size()) {
            Category category = (Category) owner.catList.get(position);
            return category.name;
        }
        return "";
    }
}
