/*
 * Stand-in for the Unity Ads SDK's full-screen API. No network: a non-empty game id initialises,
 * a placement fills unless its id is empty or starts with "nofill" (NO_FILL), and a show plays
 * through standin.ShowingAd. Callbacks arrive on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import standin.ShowingAd;

public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    /**
     * Unity Ads also reports INTERNAL_ERROR and TIMEOUT, which this stub never does.
     */
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, ALREADY_SHOWING }

    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sLoaded = new HashSet<>();
    private static boolean sInitialized = false;

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Initialises later, on the main thread, for a non-empty game id; the listener then hears of it. */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        // Only a null or empty game id fails here. Unity Ads can also fail to initialise on
        // network or internal errors.
        sHandler.post(() -> {
            sInitialized = gameId != null && !gameId.isEmpty();
            if (sInitialized) {
                listener.onInitializationComplete();
            } else {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
            }
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        sHandler.post(() -> {
            if (!sInitialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placement id is empty");
            } else if (placementId.startsWith("nofill")) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill for " + placementId);
            } else {
                sLoaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    /** Starts the loaded ad; it completes after playing, or is skipped, then closes. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        // The activity and options are ignored here. Before initialisation this stub answers
        // NOT_READY, because nothing was loaded, where Unity Ads answers NOT_INITIALIZED.
        sHandler.post(() -> {
            if (ShowingAd.isShowing()) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.ALREADY_SHOWING, "an ad is showing");
            } else if (!sLoaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, placementId + " is not loaded");
            } else {
                listener.onUnityAdsShowStart(placementId);
                ShowingAd.show(new ShowingAd.Callbacks() {
                    @Override
                    public void onClick() {
                        listener.onUnityAdsShowClick(placementId);
                    }

                    @Override
                    public void onEnd(boolean skipped) {
                        listener.onUnityAdsShowComplete(placementId, skipped ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED);
                    }
                });
            }
        });
    }
}
