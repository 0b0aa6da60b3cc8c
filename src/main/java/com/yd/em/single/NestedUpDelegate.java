package com.yd.em.single;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The state that the catalog pager adapters and tab listeners of this package read: the header,
 * the location, the pages and their categories (com.yd.em.c.Category) at the same positions.
 */
class NestedUpDelegate {

    TextView tvCatalog;
    String locationId;
    List<Fragment> fragments = new ArrayList<>();
    List catList = new ArrayList();
}
