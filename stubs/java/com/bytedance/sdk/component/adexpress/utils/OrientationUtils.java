package com.bytedance.sdk.component.adexpress.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the partner ad SDK's orientation helper.
 */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
