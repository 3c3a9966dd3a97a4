package com.bytedance.sdk.openadsdk.core;

/**
 * Stand-in for the partner ad SDK's player feature switches.
 */
public final class PlayerFeature {
    private PlayerFeature() {
    }

    /** A paused player resumes by seeking to its own position rather than by a restart. */
    public static boolean isSeekResumeEnabled() {
        return true;
    }
}
