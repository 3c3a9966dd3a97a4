/* Stand-in for AppLovin's SDK settings: the mute flag. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean mMuted = false;

    /**
     * Only stored here; there is no isMuted getter as AppLovin has.
     */
    public void setMuted(boolean muted) {
        mMuted = muted;
    }
}
