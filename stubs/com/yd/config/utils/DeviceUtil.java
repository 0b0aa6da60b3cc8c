// Stand-in for the ad SDK's device helper (com.yd.config.utils.DeviceUtil).
package com.yd.config.utils;

import android.content.res.Resources;

public class DeviceUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
