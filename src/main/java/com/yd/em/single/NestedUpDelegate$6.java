package com.yd.em.single;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;

import com.yd.em.d.ClickReporter;

import java.util.Map;

class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    final NestedUpDelegate delegate;
    final Map stringMap;

    TabSelectedListener(NestedUpDelegate delegate, Map map) {
        this.delegate = delegate;
        this.stringMap = map;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab text must be a String for this cast. The map is keyed by tab title. Titles with no
        // category id update the heading but send no report.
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
