package com.yd.fd;

import android.content.Context;

import com.yd.fd.http.FdResponseCall;
import com.yd.fd.util.FdDeviceUtil;

public class FdConfig {
    private static boolean isInit = false;
    private static String domain;
    public static void init(Context context) {
        // Only the first call stores a context; later calls change nothing, even with a different
        // context.
        if (!isInit) {
            isInit = true;
            FdResponseCall.setContext(context.getApplicationContext());
            FdDeviceUtil.setContext(context.getApplicationContext());
        }
    }

    /**
     * The app's setting for the server address; while it is null the given hosts are used.
     */
    public static void setDomain(String domain) {
        FdConfig.domain = domain;
    }

    /**
     * A URL on one of the SDK's two given hosts goes to the set domain instead.
     */
    public static String resolve(String url) {
        if (domain != null) {
            for (String host : new String[]{"https://api.example/", "https://nr.feedapi.example/"}) {
                if (url.startsWith(host)) {
                    return domain + url.substring(host.length() - 1);
                }
            }
        }
        return url;
    }

    /**
     * Checks in order: 1 if the first class loads, else 2 if the Picasso class loads, else 0.
     */
    public static int getImageLoaderFactoryType() {
        try {
            if (Class.forName("com.bumptech.glide.c") !=null) {
                return 1;
            }
        } catch (ClassNotFoundException e) {
            // do nothing
        }

        try {
            if (Class.forName("com.squareup.picasso.Picasso") !=null) {
                return 2;
            }
        } catch (ClassNotFoundException e) {
            // do nothing
        }
        return 0;
    }
}
