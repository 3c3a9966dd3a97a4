package com.bytedance.sdk.openadsdk.core.measurement;

import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.bytedance2.adsession.FriendlyObstructionPurpose;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the partner ad SDK's open-measurement video tracker: no measurement service is
 * reached, so each call is recorded in events.
 */
public class OmVideoTracker {
    /** The calls made on the trackers so far, as "method(arguments)". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static OmVideoTracker create() {
        return new OmVideoTracker();
    }

    public void startSession(ViewGroup adView, List<String> verificationResources) {
        events.add("startSession(" + verificationResources + ")");
    }

    public void trackEvent(int event) {
        events.add("trackEvent(" + event + ")");
    }

    public void onVideoStart() {
        events.add("onVideoStart()");
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose) {
        events.add("addFriendlyObstruction(" + purpose + ")");
    }

    public void setVideoProperties(boolean autoPlay, float volume) {
        events.add("setVideoProperties(" + autoPlay + ", " + volume + ")");
    }

    public void finish() {
        events.add("finish()");
    }
}
