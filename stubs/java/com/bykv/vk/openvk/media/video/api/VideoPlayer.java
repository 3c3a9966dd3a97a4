package com.bykv.vk.openvk.media.video.api;

/**
 * Stand-in for the partner ad SDK's player type, which the player listener receives.
 */
public interface VideoPlayer {
}
