package com.bytedance.sdk.openadsdk.core.measurement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the partner ad SDK's video tracking data of a material: the measurement verification
 * resources and the event tracker that records the playback events it receives.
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

    /** Records the playback events it receives, positions in milliseconds. */
    public static class EventTracker {
        /** The events so far, as "method(arguments)". */
        public final List<String> events = new CopyOnWriteArrayList<>();

        public void onStart(long position) {
            events.add("onStart(" + position + ")");
        }

        public void onResume(long position) {
            events.add("onResume(" + position + ")");
        }

        public void onProgress(long position, long duration, OmVideoTracker omTracker) {
            events.add("onProgress(" + position + ", " + duration + ")");
        }

        public void onComplete(long position) {
            events.add("onComplete(" + position + ")");
        }

        public void onFinish(long position) {
            events.add("onFinish(" + position + ")");
        }
    }
}
