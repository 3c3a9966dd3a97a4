package com.bytedance.sdk.openadsdk.core.video.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.media.video.api.render.RenderView;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.video.base.BaseVideoController;
import com.bytedance.sdk.openadsdk.utils.ViewIds;

/**
 * Stand-in for the partner ad SDK's video layout: the render view (a SurfaceView) with a cover, a
 * loading spinner, an end view, a play button and a progress bar and time, put into the container
 * by attach(). Its surface events and the play button go to the controller; the play button shows
 * while paused and, over the end view, at the end.
 */
public class VideoLayout extends RelativeLayout {
    private final SurfaceRenderView renderView;
    private final View cover;
    private final ProgressBar loading;
    private final Button playButton;
    private final View endView;
    private final ProgressBar progressBar;
    private final TextView timeView;
    private BaseVideoController controller;

    /**
     * @param appContext   the application context
     * @param context      the context the views are made with
     * @param showProgress whether the progress bar and time show
     * @param gravity      the gravity of the layout's content
     * @param material     the ad material played
     * @param controller   the controller that receives surface events and control taps
     */
    public VideoLayout(Context appContext, Context context, boolean showProgress, int gravity,
                       AdMaterial material, BaseVideoController controller) {
        super(context);
        setGravity(gravity);
        renderView = new SurfaceRenderView(context);
        addView(renderView, centered(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cover = new View(context);
        cover.setBackgroundColor(Color.DKGRAY);
        addView(cover, centered(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, centered(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        endView = new View(context);
        endView.setId(ViewIds.END_VIEW);
        endView.setBackgroundColor(Color.BLACK);
        endView.setVisibility(GONE);
        addView(endView, centered(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new Button(context);
        playButton.setId(ViewIds.PAUSE_BUTTON);
        playButton.setText("Play");
        playButton.setOnClickListener(v -> {
            if (this.controller != null) {
                this.controller.onControlClick(null, v);
            }
        });
        addView(playButton, centered(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(progressBar, barParams);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.addRule(ALIGN_PARENT_BOTTOM);
        timeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(timeView, timeParams);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        timeView.setVisibility(showProgress ? VISIBLE : GONE);
        setController(controller);
    }

    private static LayoutParams centered(int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    public void setController(BaseVideoController controller) {
        if (this.controller != null) {
            renderView.getHolder().removeCallback(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            renderView.getHolder().addCallback(controller);
        }
    }

    /** Puts this layout into the container, taking it out of any earlier parent. */
    public void attach(ViewGroup container) {
        if (container == null || getParent() == container) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Takes this layout out of its container. */
    public void release() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public RenderView getRenderView() {
        return renderView;
    }

    /** Sizes the render view to the declared video size, if there is one. */
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            renderView.setLayoutParams(centered(width, height));
        }
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    public void hideCover() {
        cover.setVisibility(GONE);
    }

    /** The end state: the end view with the play button over it. */
    public void showEndView() {
        endView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    public void hideEndView() {
        endView.setVisibility(GONE);
    }

    public void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    public void showVideo() {
        renderView.setVisibility(VISIBLE);
    }

    /** Clears the loading and end views and the progress. */
    public void resetViews() {
        loading.setVisibility(GONE);
        endView.setVisibility(GONE);
        progressBar.setProgress(0);
    }

    /** State 0 is playing, which hides the play button; any other state shows it. */
    public void updatePlayState(int state) {
        playButton.setVisibility(state == 0 ? GONE : VISIBLE);
    }

    /** Shows the play button while paused; a replay also starts the progress from 0. */
    public void updatePauseState(boolean replayed, boolean paused) {
        if (replayed) {
            progressBar.setProgress(0);
        }
        playButton.setVisibility(paused ? VISIBLE : GONE);
    }

    public void setProgress(long position, long duration) {
        timeView.setText(position / 1000 + " / " + duration / 1000 + " s");
    }

    public void setProgressPercent(int percent) {
        progressBar.setProgress(percent);
    }

    /** The view the video is drawn on. */
    static class SurfaceRenderView extends SurfaceView implements RenderView {
        SurfaceRenderView(Context context) {
            super(context);
        }
    }
}
