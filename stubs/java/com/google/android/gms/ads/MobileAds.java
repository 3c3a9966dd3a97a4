/*
 * Stand-in for Google Mobile Ads' SDK entry point. The stand-in serves every request alike, so
 * neither the start nor the request configuration changes what a load gives.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
