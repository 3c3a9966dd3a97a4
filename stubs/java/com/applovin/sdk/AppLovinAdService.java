/*
 * Stand-in for AppLovin's ad service. No network: once the SDK is initialised, a zone id fills
 * unless it is empty or starts with "nofill" (error 204, no fill). Callbacks arrive on the main
 * thread.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AppLovinAdService {
    /** AppLovin's no-fill error code. */
    static final int NO_FILL = 204;
    static final int UNSPECIFIED_ERROR = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk mSdk;
    private final Set<AppLovinAd> mLoaded = new HashSet<>();

    AppLovinAdService(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        mHandler.post(() -> {
            if (!mSdk.isInitialized() || zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(UNSPECIFIED_ERROR);
            } else if (zoneId.startsWith("nofill")) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                AppLovinAd ad = new AppLovinAd() {
                };
                mLoaded.add(ad);
                listener.adReceived(ad);
            }
        });
    }

    /** Takes a loaded ad for its one show; false when it was not loaded or was shown already. */
    public boolean takeLoaded(AppLovinAd ad) {
        // takeLoaded has no counterpart in AppLovin's ad service.
        return mLoaded.remove(ad);
    }
}
