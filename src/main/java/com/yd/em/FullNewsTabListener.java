/*
 * Listener for a FullNewsDelegate's tabs. On selection it maps the tab's title to a category id
 * and, when one is found, reports event code 1 with the owner's locationId through ClickReporter.
 */
package com.yd.em;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;

import com.yd.em.data.ClickReporter;

import java.util.Map;

/**
 * 分组切换监听器
 */
class FullNewsTabListener implements TabLayout.OnTabSelectedListener {

    final FullNewsDelegate owner;
    final Map categoryIds;

    FullNewsTabListener(FullNewsDelegate fullNewsDelegate, Map map) {
        this.owner = fullNewsDelegate;
        this.categoryIds = map;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Nothing is reported when the title is empty or has no entry in the map; unselect and
        // reselect are ignored.
        String catName = (String) tab.getText();
        if (!TextUtils.isEmpty(catName)) {
            String catId = (String) categoryIds.get(catName);
            if (!TextUtils.isEmpty(catId)) {
                ClickReporter.getInstance().report(owner.locationId, catId,
                        1);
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
