package com.yd.em.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the display metrics taken at EmConfig.init.
 */
public class DeviceInfo {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / metrics.density + 0.5f);
    }
}
