/*
 * Stand-in for the Admixer SDK's video player view. It plays the VAST ad's media as a timed
 * playback of the ad's duration (a black screen with a Skip button), starting once it is on
 * screen, and reports to its handler: 1004 displayed when it starts; 1006 completed, then 1003
 * closed, at the end; 1005 clicked when a tap opens the ad's click-through; 1007 skipped, then 1003
 * closed, when Skip is tapped. onPause() holds the playback where it is, until the view is put on
 * screen again.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

public class AXAdVideoView extends RelativeLayout {
    private final CommandHandler mHandler;
    private final Runnable mComplete = () -> end(1006);
    private long mRemainingMs;
    private long mStartedAt = -1;
    private boolean mDisplayed;
    private boolean mEnded;

    /** A player for the asset's media; the handler, if any, gets its events. */
    public AXAdVideoView(Context context, VideoAdAsset asset, CommandHandler handler) {
        super(context);
        mHandler = handler;
        mRemainingMs = asset.getDuration();
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> {
            if (UrlOpener.openUrl(getContext(), asset.getClickThrough())) {
                report(1005);
            }
        });
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> end(1007));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(skip, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the code that attached the view has run, as a player starts on its next frame.
        post(this::play);
    }

    private void play() {
        if (mEnded || mStartedAt >= 0 || !isAttachedToWindow()) {
            return;
        }
        if (!mDisplayed) {
            mDisplayed = true;
            report(1004);
        }
        mStartedAt = SystemClock.uptimeMillis();
        postDelayed(mComplete, mRemainingMs);
    }

    public void onPause() {
        if (mStartedAt >= 0) {
            removeCallbacks(mComplete);
            mRemainingMs -= SystemClock.uptimeMillis() - mStartedAt;
            mStartedAt = -1;
        }
    }

    /** Ends the playback without an event. */
    void stop() {
        removeCallbacks(mComplete);
        mEnded = true;
    }

    private void end(int event) {
        if (!mEnded) {
            stop();
            report(event);
            report(1003);
        }
    }

    private void report(int event) {
        if (mHandler != null) {
            mHandler.handleSingleEvent(event, 0, 0, null);
        }
    }
}
