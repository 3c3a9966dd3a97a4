/* Stand-in for the Admixer SDK's logger. */
package com.mitetix.admixerssp.common;

import android.util.Log;

public class AdMixerLog {
    public enum LogLevel { DEBUG, VERBOSE }

    private static LogLevel sLogLevel = LogLevel.VERBOSE;

    public static void setLogLevel(LogLevel level) {
        sLogLevel = level;
    }

    public static void d(String msg) {
        if (sLogLevel == LogLevel.DEBUG) {
            Log.d("AdMixer", msg);
        }
    }

    public static void e(String msg) {
        Log.e("AdMixer", msg);
    }
}
