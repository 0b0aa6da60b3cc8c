// Stand-in for the ad SDK's shared values (com.yd.common.util.CommonUtil).
package com.yd.common.util;

public class CommonUtil {
    /** The user's virtual id; empty until the app sets it or AdViewManager gives one on the first request. */
    public static String vuid = "";
}
