package com.prilatec.sdk;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
    public static void write_Log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
