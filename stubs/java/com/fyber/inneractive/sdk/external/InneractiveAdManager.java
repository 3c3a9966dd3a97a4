/*
 * Stand-in for Fyber Marketplace's entry point: it keeps the app id it is initialised with (a
 * non-empty one) and the mute and child-audience settings. No network; the initialisation
 * listener hears of it on the main thread.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {
    private static String sAppId;
    private static boolean sMuteVideo = false;
    private static boolean sAudienceIsAChild = false;

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        sAppId = appId == null || appId.isEmpty() ? null : appId;
        OnFyberMarketplaceInitializedListener.FyberInitStatus status = sAppId != null
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFyberMarketplaceInitialized(status));
    }

    public static boolean wasInitialized() {
        return sAppId != null;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void destroy() {
        sAppId = null;
    }

    /**
     * The flag is stored but never read, so video ads here play with sound, unlike Fyber, where
     * this mutes them.
     */
    public static void setMuteVideo(boolean mute) {
        sMuteVideo = mute;
    }

    public static void currentAudienceIsAChild() {
        sAudienceIsAChild = true;
    }

    public static boolean isCurrentUserAChild() {
        return sAudienceIsAChild;
    }
}
