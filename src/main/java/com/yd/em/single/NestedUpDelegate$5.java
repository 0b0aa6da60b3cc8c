package com.yd.em.single;

import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.BaseOnTabSelectedListener;
import android.text.TextUtils;

import com.yd.em.d.ClickReporter;

import java.util.Map;

class TabSelectedCallback implements BaseOnTabSelectedListener {

    final NestedUpDelegate delegate;
    final Map stringMap;

    TabSelectedCallback(NestedUpDelegate delegate, Map map) {
        this.delegate = delegate;
        this.stringMap = map;
    }

    /**
     * The cast requires tab text to be a String. The heading becomes the title plus "资讯". A click
     * is reported only when the title maps to a non-empty category id.
     */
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

    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public void onTabReselected(TabLayout.Tab tab) {
    }
}
