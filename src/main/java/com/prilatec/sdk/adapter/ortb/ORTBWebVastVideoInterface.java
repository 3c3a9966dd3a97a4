/*
 * Extends the base bridge for video. The web view may start media without a user gesture, and the
 * banner's resume and pause also play and pause the page's video.
 */
package com.prilatec.sdk.adapter.ortb;

import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.AdViewModule;

/**
 * The bridge of a video banner: ortb_video_banner_view.html reads the VAST document's media file
 * and plays it, answering once it can play. The video pauses and resumes with the banner.
 */
public class ORTBWebVastVideoInterface extends ORTBWebAppInterface {

    public ORTBWebVastVideoInterface(WebView webView, AdViewModule adview, AdEntry adEntry, ORTBLogManager logManager) {
        super(webView, adview, adEntry, logManager);
        // the muted video starts without a tap
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void resume() {
        super.resume();
        evaluate("playVideo()");
    }

    @Override
    public void pause() {
        // This order mirrors resume: the script runs before the web view is paused, while resume
        // runs its script only after the view has resumed.
        evaluate("pauseVideo()");
        super.pause();
    }
}
