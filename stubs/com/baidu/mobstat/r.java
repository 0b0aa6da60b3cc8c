// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), the members HDThirdManager calls on its
// class r: a(Context) starts or resumes a session, b(Context) gives the device's cuid once a session
// ran, a(boolean) sets debug. StatService, which HDThirdManager probes for, is not stood in, so these
// stay unreached and the analytics stay off.
package com.baidu.mobstat;

import android.content.Context;
import android.provider.Settings;

public class r {
    static String cuid;
    static boolean debug;

    public static void a(Context context) {
        cuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String b(Context context) {
        return cuid;
    }

    public static void a(boolean isDebug) {
        debug = isDebug;
    }
}
