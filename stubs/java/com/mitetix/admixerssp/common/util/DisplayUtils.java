/*
 * Stand-in for the Admixer SDK's display helper: dp into pixels at the screen's density.
 */
package com.mitetix.admixerssp.common.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
