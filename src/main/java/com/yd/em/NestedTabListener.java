/*
 * Listener for a NestedDelegate's tabs. On selection it puts the tab name plus the 资讯 suffix into
 * tvCatalog, then looks up the category id by name and reports event 1 with the owner's
 * locationId.
 */
package com.yd.em;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;

import com.yd.em.data.ClickReporter;

import java.util.Map;

/**
 * 分组切换监听器
 */
class NestedTabListener implements TabLayout.OnTabSelectedListener {

    final NestedDelegate owner;
    final Map categoryIds;

    NestedTabListener(NestedDelegate nestedDelegate, Map map) {
        this.owner = nestedDelegate;
        this.categoryIds = map;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String catName = (String) tab.getText();
        if (!TextUtils.isEmpty(catName)) {
            // The catalog text changes for any non-empty tab name; a missing map entry only skips
            // the report.
            owner.tvCatalog.setText(catName + "资讯");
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
