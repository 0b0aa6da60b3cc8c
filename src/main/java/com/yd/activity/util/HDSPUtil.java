/*
 * Wraps one SharedPreferences file behind a double-checked singleton. Getters fall back to the
 * given default (0 or "" in the short forms), and each put writes its key through its own editor
 * with apply().
 */
package com.yd.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The task centre's stored settings, in the preferences file named HDConstant.SP.SP_CONFIG.
 * init(Context) (HDConfig.build) opens the file; destroy() only drops the instance, so calls
 * after it still reach the same file.
 */
public class HDSPUtil {
    private static volatile HDSPUtil instance;
    /**
     * Static, so it outlives the instance; until init runs it is null and every get or put throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    public static HDSPUtil getInstance() {
        if (instance == null) {
            synchronized (HDSPUtil.class) {
                if (instance == null) {
                    instance = new HDSPUtil();
                }
            }
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void init(Context context) {
        // The application context keeps the file from holding on to an Activity; calling init
        // again just opens the same file.
        preferences = context.getApplicationContext().getSharedPreferences(HDConstant.SP.SP_CONFIG, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after it sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
