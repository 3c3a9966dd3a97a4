/* Stand-in for AppLovin's initialisation settings: the SDK key. */
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {
    private final String mSdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        mSdkKey = sdkKey;
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    /**
     * AppLovin's builder also takes a Context; this one takes only the key.
     */
    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String mSdkKey;

        private Builder(String sdkKey) {
            mSdkKey = sdkKey;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(mSdkKey);
        }
    }
}
