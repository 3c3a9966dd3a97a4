/*
 * Static helpers built on a context's DisplayMetrics: density converts between dp and px, and
 * scaledDensity, which also includes the user's font scale, converts to sp.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts sizes between pixels, dp and sp with the display metrics of a context.
 */
public class UITransfer {

    /**
     * Pixels to dp.
     */
    public static float getPxToDp(Context context, int px) {
        // Not rounded: 3 px at density 2 gives 1.5 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp to sp: the size in sp that shows as large as the given dp.
     */
    public static float getDpToSp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: with density 2 and scaledDensity 2.5, 10 dp is 20 px, which is 8 sp.
        return dp * metrics.density / metrics.scaledDensity;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
