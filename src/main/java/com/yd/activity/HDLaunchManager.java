/*
 * Entry point a host app uses to open the task, money and bus screens or to obtain the task
 * fragment. A Builder gathers marker, master colour and debug flag, and the manager keeps them for
 * every later call. Each call first writes those values, plus channel and user id, into the shared
 * HDConfig singleton. Only then does it ask the Navigator singleton to open a screen or hand back
 * the fragment. Invalid input is logged under the "HD" tag and the call returns without writing
 * any configuration.
 */
package com.yd.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.yd.activity.fragment.HDTaskFragment;
import com.yd.activity.util.HDConfig;

public class HDLaunchManager {
    private String marker;
    private String masterColor;
    private boolean isDebug;

    /**
     * Fields left unset stay null for the strings and false for debug, and are passed to the
     * constructor exactly like that.
     */
    public static class Builder {
        private String masterColor;
        private boolean isDebug;
        private String marker;

        public Builder setMasterColor(String masterColor) {
            this.masterColor = masterColor;
            return this;
        }

        public Builder setMarker(String marker) {
            this.marker = marker;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public HDLaunchManager build() {
            return new HDLaunchManager(marker, masterColor, isDebug);
        }
    }

    public HDLaunchManager(String marker, String masterColor, boolean isDebug) {
        this.marker = marker;
        this.masterColor = masterColor;
        this.isDebug = isDebug;
    }

    /**
     * Only a null activity is rejected here: unlike launchMoney and launch, an empty or null
     * channel or userId still goes on to HDConfig.build.
     */
    public void launchBus(Activity activity, String channel, String userId) {
        if (activity == null) {
            Log.e("HD", "请传入正确的 Activity");
            return;
        }
        // Configuration is written before navigation, so the opened screen finds it in place. The
        // application context is passed rather than the activity, so nothing handed to the shared
        // config is tied to this activity's lifetime.
        HDConfig.getInstance()
                .setMasterColor(masterColor)
                .setImmersion()
                .setStatusBarColor(null)
                .setDebug(isDebug)
                .setMarker(marker)
                .build(activity.getApplication().getApplicationContext(), channel, userId);

        Navigator.getInstance().navigateToBusActivity(activity);
    }

    /**
     * 启动赚钱模块
     */
    public void launchMoney(Activity activity, String channel, String userId) {
        if (activity == null) {
            Log.e("HD", "请传入正确的 Activity");
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either value missing stops the
        // launch before any configuration is written.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(userId)) {
            Log.e("HD", "请传入正确的 ID");
            return;
        }
        HDConfig.getInstance()
                .setMasterColor(masterColor)
                .setImmersion()
                .setStatusBarColor(null)
                .setDebug(isDebug)
                .setMarker(marker)
                .build(activity.getApplication().getApplicationContext(), channel, userId);

        Navigator.getInstance().navigateToMoneyActivity(activity);
    }

    /**
     * 启动任务模块
     */
    public void launch(Activity activity, String channel, String userId) {
        if (activity == null) {
            Log.e("HD", "请传入正确的 Activity");
            return;
        }
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(userId)) {
            Log.e("HD", "请传入正确的 ID");
            return;
        }
        HDConfig.getInstance()
                .setMasterColor(masterColor)
                .setImmersion()
                .setStatusBarColor(null)
                .setDebug(isDebug)
                .setMarker(marker)
                .build(activity.getApplication().getApplicationContext(), channel, userId);

        Navigator.getInstance().navigateToTaskActivity(activity);
    }

    /**
     * 获取任务 Fragment
     */
    public HDTaskFragment getTaskFragment(Activity activity, String channel, String userId) {
        // The result stays null on either validation failure, so callers must check it before
        // attaching the fragment.
        HDTaskFragment hdTaskFragment = null;
        if (activity == null) {
            Log.e("HD", "请传入正确的 Activity");
            return hdTaskFragment;
        }
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(userId)) {
            Log.e("HD", "请传入正确的 ID");
            return hdTaskFragment;
        }
        HDConfig.getInstance()
                .setMasterColor(masterColor)
                .setImmersion()
                .setStatusBarColor(null)
                .setDebug(isDebug)
                .setMarker(marker)
                .build(activity.getApplication().getApplicationContext(), channel, userId);

        // The Navigator creates one fragment lazily and keeps it, so repeated calls return the
        // same instance.
        hdTaskFragment = Navigator.getInstance().getTaskFragment();
        return hdTaskFragment;
    }
}
