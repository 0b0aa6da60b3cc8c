// Stand-in for the Tz ad SDK's entry point (com.btmsdk.sdk.tzsdklite.ad.TzTmsdk).
package com.btmsdk.sdk.tzsdklite.ad;

import android.content.Context;

public class TzTmsdk {
    static boolean logShow;

    public static boolean init(Context context) {
        return context != null;
    }

    public static void setLogShow(boolean show) {
        logShow = show;
    }
}
