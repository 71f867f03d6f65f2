package com.velvirex.seller.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志输出
 */
public class Logger {
    private static final String TAG = "VelvirexSeller";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs a JSON text indented; text that is not JSON is logged as it is. */
    public static void json(String json) {
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) text = new JSONObject(text).toString(2);
            else if (text.startsWith("[")) text = new JSONArray(text).toString(2);
        } catch (Exception e) {
            // not JSON
        }
        Log.d(TAG, text);
    }
}
