package com.yd.em.core;

import android.content.Context;

/**
 * Set up once by EmConfig.init with the application context.
 */
public class SdkInitializer {

    static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
