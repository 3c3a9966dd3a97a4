package com.bytedance.sdk.openadsdk.report.state;

import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.AdMaterial;

/**
 * Stand-in for the partner ad SDK's play-state reporting service: logs each state instead of sending it.
 */
public final class PlayStateReporter {
    private PlayStateReporter() {
    }

    public static void report(AdMaterial material, int state) {
        Log.d("PlayStateReporter", "play state " + state);
    }
}
