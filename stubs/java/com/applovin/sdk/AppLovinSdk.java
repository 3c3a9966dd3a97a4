/*
 * Stand-in for the AppLovin SDK's entry point: one instance, initialised with a non-empty SDK key.
 * No network. The initialisation listener hears of it on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk sInstance;

    private final AppLovinAdService mAdService = new AppLovinAdService(this);
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();
    private String mSdkKey;

    /**
     * The context is ignored here, whereas AppLovin's getInstance uses it to set up the SDK.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        String key = configuration.getSdkKey();
        if (key != null && !key.isEmpty()) {
            mSdkKey = key;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }

    public boolean isInitialized() {
        return mSdkKey != null;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }
}
