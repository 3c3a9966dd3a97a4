package com.bytedance.sdk.openadsdk.utils;

/**
 * Stand-in for the partner ad SDK's ids of the video controls.
 */
public final class ViewIds {
    public static final int UNMUTE_BUTTON = 0x0f000001;
    public static final int PAUSE_BUTTON = 0x0f000002;
    public static final int END_VIEW = 0x0f000003;

    private ViewIds() {
    }
}
