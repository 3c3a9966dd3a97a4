package com.bytedance.sdk.openadsdk.core.measurement;

import java.util.List;

/**
 * Stand-in for the partner ad SDK's video tracking data of a material: the measurement verification
 * resources and the event tracker that receives the playback events.
 */
public class VideoTrackingInfo {
    private final List<String> verificationResources;
    private final EventTracker eventTracker;

    public VideoTrackingInfo(List<String> verificationResources, EventTracker eventTracker) {
        this.verificationResources = verificationResources;
        this.eventTracker = eventTracker;
    }

    public List<String> getVerificationResources() {
        return verificationResources;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    /** Receives the playback events, positions in milliseconds. */
    public interface EventTracker {
        void onStart(long position);

        void onResume(long position);

        void onProgress(long position, long duration, OmVideoTracker omTracker);

        void onComplete(long position);

        void onFinish(long position);
    }
}
