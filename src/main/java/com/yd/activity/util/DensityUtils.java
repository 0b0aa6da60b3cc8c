package com.yd.activity.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px conversion with the display density of the context HDConfig.build hands in (the
 * system's until then).
 */
public class DensityUtils {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    private static float density() {
        Resources resources = appContext == null ? Resources.getSystem() : appContext.getResources();
        return resources.getDisplayMetrics().density;
    }

    public static int dip2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / density() + 0.5f);
    }
}
