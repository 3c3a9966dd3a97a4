/*
 * Stand-in for the Admixer SDK's stored settings: values in the app's "admixer" shared
 * preferences; without a context, or for a key not stored, the default. AdMixer's initialisation
 * stores the monitoring settings.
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

    public static void setIntValue(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setStrValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("admixer", Context.MODE_PRIVATE);
    }
}
