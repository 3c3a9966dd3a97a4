/*
 * Stand-in for the Admixer SDK's stored settings: values in the app's "admixer" shared
 * preferences; without a context, or for a key not stored, the default.
 */
package com.mitetix.admixerssp.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        return context == null ? defaultValue : preferences(context).getInt(key, defaultValue);
    }

    public static String getStrValue(Context context, String key, String defaultValue) {
        return context == null ? defaultValue : preferences(context).getString(key, defaultValue);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("admixer", Context.MODE_PRIVATE);
    }
}
