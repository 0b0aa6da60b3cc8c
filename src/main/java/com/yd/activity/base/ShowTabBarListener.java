package com.yd.activity.base;

import android.widget.LinearLayout;

/**
 * Receives the top bar's left, center and right slots to fill.
 */
public interface ShowTabBarListener {

    void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout);

}
