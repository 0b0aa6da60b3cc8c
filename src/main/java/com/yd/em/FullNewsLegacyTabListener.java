/*
 * Reports a category switch when a FullNewsDelegate tab is selected. The tab title is looked up in
 * a name-to-id map, and a found id is sent to ClickReporter with the owner's locationId and event
 * code 1.
 */
package com.yd.em;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;

import com.yd.em.data.ClickReporter;

import java.util.Map;

/**
 * 分组切换监听器
 */
class FullNewsLegacyTabListener implements TabLayout.BaseOnTabSelectedListener {

    final FullNewsDelegate owner;
    final Map categoryIds;

    FullNewsLegacyTabListener(FullNewsDelegate fullNewsDelegate, Map map) {
        this.owner = fullNewsDelegate;
        this.categoryIds = map;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab with empty text, or a name the map does not hold, sends no report; unselect and
        // reselect do nothing.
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
