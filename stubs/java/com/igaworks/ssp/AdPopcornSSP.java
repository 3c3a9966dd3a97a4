/*
 * Stand-in for the AdPopcorn SSP SDK's entry point. No network: init with a non-empty app id
 * initialises at once and reports it finished on the main thread.
 */
package com.igaworks.ssp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdPopcornSSP {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sInitialized = false;

    public static void init(Context context, String appId, SdkInitListener listener) {
        sInitialized = appId != null && !appId.isEmpty();
        sHandler.post(listener::onInitializationFinished);
    }

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    /** The GDPR consent last given (null until given); ads are served alike either way. */
    public static Boolean gdprConsent = null;

    public static void gdprConsentAvailable(boolean available) {
        gdprConsent = available;
    }
}
