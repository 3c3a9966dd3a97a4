package com.bykv.vk.openvk.media.video.api.event;

/**
 * Stand-in for the partner ad SDK's video control event, passed when a control of the video layout is tapped.
 */
public class VideoControlEvent {
}
