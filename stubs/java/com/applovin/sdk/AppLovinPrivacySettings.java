/* Stand-in for AppLovin's privacy settings: it keeps the user's consent. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean sHasUserConsent = false;

    /**
     * No hasUserConsent getter here, unlike AppLovin.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        sHasUserConsent = hasUserConsent;
    }
}
