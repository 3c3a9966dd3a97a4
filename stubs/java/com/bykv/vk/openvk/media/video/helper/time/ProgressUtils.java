package com.bykv.vk.openvk.media.video.helper.time;

/**
 * Stand-in for the partner ad SDK's progress helper.
 */
public final class ProgressUtils {
    private ProgressUtils() {
    }

    /** The played share of the video in percent, 0 to 100; 0 while the duration is unknown. */
    public static int percent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, position * 100 / duration));
    }
}
