/*
 * Stand-in for the Admixer SDK's device description in its reports: maker, model, OS version,
 * language and screen size.
 */
package com.mitetix.admixerssp.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static JSONObject getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            return new JSONObject().put("make", Build.MANUFACTURER).put("model", Build.MODEL)
                    .put("os", "Android").put("osv", Build.VERSION.RELEASE)
                    .put("language", Locale.getDefault().getLanguage())
                    .put("w", metrics.widthPixels).put("h", metrics.heightPixels);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
