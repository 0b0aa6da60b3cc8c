/*
 * Collects display and launch settings through chained setters on one process-wide instance, then
 * build checks the main colour and pushes everything into shared storage and helper classes. The
 * setters only record values; nothing takes effect until build runs, so build must come after them
 * and can be called again to apply new values. Each build writes the held style and config objects
 * back into storage with the new channel and vuid.
 */
package com.yd.activity.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpHelper;
import com.yd.activity.http.HDResponseCall;
import com.yd.activity.pojo.HDConfigPoJo;
import com.yd.activity.pojo.HDStylePoJo;
import com.yd.activity.util.log.LogUtil;

public class HDConfig {
    private boolean isImmersion;
    private String statusBarColor;
    private String masterColor;
    private String marker;
    private HDStylePoJo hdStylePoJo = new HDStylePoJo();
    private HDConfigPoJo hdConfigPoJo = new HDConfigPoJo();
    private boolean isDebug;

    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed; the
     * second null check inside the lock stops two threads from both creating one.
     */
    private static volatile HDConfig instance;

    public static HDConfig getInstance() {
        if (instance == null) {
            synchronized (HDConfig.class) {
                if (instance == null) {
                    instance = new HDConfig();
                }
            }
        }
        return instance;
    }

    /**
     * One-way: no setter turns immersion off again on the shared instance.
     */
    public HDConfig setImmersion() {
        isImmersion = true;
        return this;
    }

    public HDConfig setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public HDConfig setMasterColor(String masterColor) {
        this.masterColor = masterColor;
        return this;
    }

    /**
     * Replaces the default style object; build sets colour and immersion fields on it, so passing
     * null here makes build throw.
     */
    public HDConfig setStyle(HDStylePoJo hdStylePoJo) {
        this.hdStylePoJo = hdStylePoJo;
        return this;
    }

    public HDConfig setMarker(String marker) {
        this.marker = marker;
        return this;
    }

    public HDConfig setDebug(boolean debug) {
        this.isDebug = debug;
        return this;
    }

    public void build(Context context, String channel, String vuid) {
        // Empty or unparsable colours fall back to the default, since Color.parseColor throws
        // IllegalArgumentException on strings it cannot read.
        if (TextUtils.isEmpty(masterColor)) {
            this.masterColor = "#2887FF";
        }
        try {
            Color.parseColor(masterColor);
        } catch (Exception e) {
            this.masterColor = "#2887FF";
        }
        // The application context is stored so these long-lived helpers do not keep an Activity
        // alive.
        HDDeviceUtil.setContext(context.getApplicationContext());
        HDResponseCall.setContext(context.getApplicationContext());
        HDSPUtil.getInstance().init(context.getApplicationContext());
        DensityUtils.setAppContext(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width is captured once, at build time.
        int screenWidth = displayMetrics.widthPixels;
        HDBaseDataStorage.getInstance().putWidthPixel(screenWidth);
        HDBaseDataStorage.getInstance().setDebug(this.isDebug ? 2 : 3);
        LogUtil.setDebug(this.isDebug);
        hdStylePoJo.setMasterColor(this.masterColor);
        hdStylePoJo.setImmersion(this.isImmersion);
        hdStylePoJo.setStatusBarColor(this.statusBarColor);
        // channel and vuid are written into the held config object on every build, so a later
        // build overwrites the previous launch's values.
        hdConfigPoJo.channel = channel;
        hdConfigPoJo.vuid = vuid;
        HDBaseDataStorage.getInstance().putStyle(hdStylePoJo);
        HDBaseDataStorage.getInstance().putConfig(hdConfigPoJo);
        // Task screens still open keep these two alive; the launch's channel and user take their place.
        HDDataStorage.getInstance().putConfig(hdConfigPoJo);
        HDHttpHelper.destroy();
        HDBaseDataStorage.getInstance().putMarker(this.marker);
    }
}
