package com.yd.activity.util.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task centre's log, written only while debug is on (HDConfig.setDebug).
 */
public class LogUtil {
    private static final String TAG = "HDTask";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void printE(String message) {
        if (debug) Log.e(TAG, String.valueOf(message));
    }

    public static void printD(String message) {
        if (debug) Log.d(TAG, String.valueOf(message));
    }

    /**
     * Logs JSON text indented; text that is not JSON is logged as it is.
     */
    public static void json(String json) {
        if (!debug) return;
        try {
            String text = json.trim();
            printD(text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2));
        } catch (Exception e) {
            printD(json);
        }
    }
}
