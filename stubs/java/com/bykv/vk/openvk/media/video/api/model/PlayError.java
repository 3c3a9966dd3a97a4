package com.bykv.vk.openvk.media.video.api.model;

/**
 * Stand-in for the partner ad SDK's playback error: the player's error code, its extra code and a message.
 */
public class PlayError {
    private final int code;
    private final int extra;
    private final String message;

    public PlayError(int code, int extra, String message) {
        this.code = code;
        this.extra = extra;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }
}
