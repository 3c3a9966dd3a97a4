/* Stand-in for Fyber's video content controller: the video's listener and overlay setting. */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener mListener;
    private boolean mOverlayOutside = true;

    public void setEventsListener(VideoContentListener listener) {
        mListener = listener;
    }

    public void setOverlayOutside(boolean overlayOutside) {
        mOverlayOutside = overlayOutside;
    }

    VideoContentListener getEventsListener() {
        return mListener;
    }
}
