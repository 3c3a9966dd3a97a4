package com.bytedance.sdk.component.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the partner ad SDK's handler helper: one Handler on the main looper.
 */
public final class HandlerUtils {
    private static Handler handler;

    private HandlerUtils() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
