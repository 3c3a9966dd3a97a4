package com.bytedance.sdk.openadsdk.core.measurement;

import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.bytedance2.adsession.FriendlyObstructionPurpose;

import java.util.List;

/**
 * Stand-in for the partner ad SDK's open-measurement video tracker: no measurement service is
 * reached, so each event is dropped.
 */
public class OmVideoTracker {

    public static OmVideoTracker create() {
        return new OmVideoTracker();
    }

    public void startSession(ViewGroup adView, List<String> verificationResources) {
    }

    public void trackEvent(int event) {
    }

    public void onVideoStart() {
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose) {
    }

    public void setVideoProperties(boolean autoPlay, float volume) {
    }

    public void finish() {
    }
}
