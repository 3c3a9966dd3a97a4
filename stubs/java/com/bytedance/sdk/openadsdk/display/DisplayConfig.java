package com.bytedance.sdk.openadsdk.display;

/**
 * Stand-in for the partner ad SDK's display configuration, handed to the video controller's display hooks.
 */
public class DisplayConfig {
}
