package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.core.measurement.VideoTrackingInfo;

/**
 * Stand-in for the partner ad SDK's ad material: the values the video player reads. A material made
 * here has no interaction data; the caller sets its measurement switch and tracking data, play
 * scene, screen share and orientations.
 */
public class AdMaterial {
    private int creativeType;
    private int scene;
    private boolean omEnabled;
    private VideoTrackingInfo trackingInfo;
    private int videoOrientation;
    private int screenPercent;
    private int orientation;
    private int interactionType;
    private Object interaction;
    private Object newInteraction;
    private int resizeMode;
    private VideoInfo video;
    private long playedPosition;

    public int getCreativeType() {
        return creativeType;
    }

    /** The scene the video plays in (1 a feed, 4 a detail page), which the player's play configuration takes. */
    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isOmEnabled() {
        return omEnabled;
    }

    public void setOmEnabled(boolean omEnabled) {
        this.omEnabled = omEnabled;
    }

    public VideoTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(VideoTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    /** 0 fits the video to the screen, 3 to the landing area. */
    public int getVideoOrientation() {
        return videoOrientation;
    }

    public void setVideoOrientation(int videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    /** The share of the screen the video takes, 100 for full screen. */
    public int getScreenPercent() {
        return screenPercent;
    }

    public void setScreenPercent(int screenPercent) {
        this.screenPercent = screenPercent;
    }

    /** 1 for a landing-page (landscape) video. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public Object getInteraction() {
        return interaction;
    }

    public Object getNewInteraction() {
        return newInteraction;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setPlayedPosition(long playedPosition) {
        this.playedPosition = playedPosition;
    }

    /** The material's own video size. */
    public static class VideoInfo {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
