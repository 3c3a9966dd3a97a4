package com.bykv.vk.openvk.media.video.api.render;

/**
 * Stand-in for the partner ad SDK's render view type: implemented by the view (a SurfaceView here) the video is drawn on.
 */
public interface RenderView {
}
