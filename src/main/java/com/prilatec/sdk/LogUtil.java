/*
 * Writes every message at debug level under one fixed log tag, with the caller's tag in brackets
 * before the text.
 */
package com.prilatec.sdk;

import android.util.Log;

public class LogUtil {
    private static final String LOG_TAG = "PrilatecSDK";

    public static void write_Log(String tag, String msg) {
        Log.d(LOG_TAG, "[" + tag + "] " + msg);
    }
}
