/*
 * Holds process-wide static settings and feed state that other classes read and write directly. It
 * guards the SDK and device-info setup so that setup runs once per process. It also probes which
 * image library can be loaded.
 */
package com.yd.em;

import android.content.Context;

import com.yd.em.core.SdkInitializer;
import com.yd.em.util.DeviceInfo;

public class EmConfig {

    public static String taskId;

    public static int progress;

    public static int costTime;

    public static boolean isComplete;

    private static boolean isInit = false;

    public static String userId = "";

    public static String channelId = "";

    /**
     * Base address of the feed's server calls; a host may point it elsewhere before the first one.
     */
    public static String domain = "https://feed.example";

    /**
     * isInit is set before the two setup calls, so any later call does nothing, even if the first
     * call threw part way.
     */
    public static void init(Context context) {
        if (!isInit) {
            isInit = true;
            SdkInitializer.init(context.getApplicationContext());
            DeviceInfo.init(context.getApplicationContext());
        }
    }

    /**
     * The first class name that loads decides the result: 1 for the first probe, 2 for the Picasso
     * class, and 0 when neither loads.
     */
    public static int getImageLoaderFactoryType() {
        try {
            Class<?> cls = Class.forName("com.bumptech.glide.c");
            if (cls != null) {
                return 1;
            }
        } catch (ClassNotFoundException e) {
            // 未引入该图片库，继续检测下一个
        }
        try {
            Class<?> cls2 = Class.forName("com.squareup.picasso.Picasso");
            if (cls2 != null) {
                return 2;
            }
        } catch (ClassNotFoundException e2) {
            // 未引入该图片库
        }
        return 0;
    }
}
