package com.bykv.vk.openvk.media.video.api.model;

/**
 * Stand-in for the partner ad SDK's video model: the video URL, its declared size and start position.
 */
public class VideoModel {
    private final String url;
    private final int width;
    private final int height;
    private final long startPosition;
    private int playMode;

    public VideoModel(String url, int width, int height, long startPosition) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.startPosition = startPosition;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
