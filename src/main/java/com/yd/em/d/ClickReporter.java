package com.yd.em.d;

/**
 * Tab reports of the NestedUpDelegate pages, sent as the feed's reports.
 */
public class ClickReporter {

    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    public void report(String locationId, String catId, int type) {
        com.yd.em.data.ClickReporter.getInstance().report(locationId, catId, type);
    }
}
