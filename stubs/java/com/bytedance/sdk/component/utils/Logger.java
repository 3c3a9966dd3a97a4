package com.bytedance.sdk.component.utils;

import android.util.Log;

/**
 * Stand-in for the partner ad SDK's logger: writes to android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
