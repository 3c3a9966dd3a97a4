package com.bytedance.sdk.openadsdk.core.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.media.video.api.event.VideoControlEvent;
import com.bykv.vk.openvk.media.video.api.model.PlayError;
import com.bykv.vk.openvk.media.video.api.model.VideoModel;
import com.bykv.vk.openvk.media.video.api.render.RenderView;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.measurement.OmVideoTracker;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.playback.MediaPlayerController;
import com.bytedance.sdk.openadsdk.core.video.layout.VideoLayout;
import com.bytedance.sdk.openadsdk.display.DisplayConfig;
import com.bytedance.sdk.openadsdk.report.state.PlayStateReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the partner ad SDK's base video controller: it holds the player, the video layout and
 * the play state, takes the play scene from the material, hands the video to the player and runs
 * playback once the render view's surface exists. The layout shows its play button while paused and
 * its end view at the end. Subclasses create the layout and the player.
 */
public abstract class BaseVideoController implements SurfaceHolder.Callback {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected VideoLayout videoLayout;
    protected MediaPlayerController videoPlayer;
    protected ViewGroup containerView;
    protected AdMaterial adMaterial;
    protected OmVideoTracker omTracker;
    protected final PlayConfig playConfig = new PlayConfig();
    /** True until the start of the video has been reported. */
    protected final AtomicBoolean needReportStart = new AtomicBoolean(true);
    protected long currentPosition;
    protected long totalDuration;
    protected long maxPosition;
    protected boolean isMute;
    protected boolean isBuffering;
    protected boolean isPlayCompleted;
    protected boolean isSurfaceValid;
    protected VideoCallback videoCallback;
    protected SurfaceHolder surfaceHolder;
    protected String tag = getClass().getSimpleName();
    private VideoModel videoModel;
    private final List<Runnable> surfaceTasks = new ArrayList<>();

    protected BaseVideoController(Context context, AdMaterial material, ViewGroup container) {
        SdkContext.init(context);
        this.adMaterial = material;
        this.containerView = container;
        playConfig.scene = material.getScene();
    }

    public abstract boolean playVideoUrl(VideoModel videoModel);

    public abstract void resume();

    public abstract void release();

    public abstract void stop(boolean isAutoPlay, int videoNetQuality);

    public abstract void destroy();

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /** Pauses the player, which reports it to its listener, and shows the play button. */
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            if (videoLayout != null && videoPlayer.isPaused()) {
                videoLayout.updatePauseState(false, true);
            }
        }
    }

    public void replay() {
        playFrom(0);
    }

    public void playFrom(long position) {
        currentPosition = position;
        isPlayCompleted = false;
        if (videoPlayer != null) {
            videoPlayer.start(false, position, isMute);
        }
    }

    public boolean isLandingVideo() {
        return false;
    }

    /** Called by the video layout when one of its controls is tapped. */
    public void onControlClick(VideoControlEvent event, View view) {
    }

    protected void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    /** Hands the video to a newly created player. */
    protected void onPlayerCreated() {
        if (videoPlayer != null) {
            videoPlayer.setVideoModel(videoModel);
        }
    }

    /** The holder of the render view's surface. */
    protected SurfaceHolder getSurfaceHolder() {
        RenderView renderView = videoLayout == null ? null : videoLayout.getRenderView();
        return renderView instanceof SurfaceView ? ((SurfaceView) renderView).getHolder() : surfaceHolder;
    }

    /** Runs the task now if the surface exists, else once it has been created. */
    protected void runWhenSurfaceReady(Runnable task) {
        if (isSurfaceValid) {
            task.run();
        } else {
            surfaceTasks.add(task);
        }
    }

    /** Gives the player the surface and resumes once the surface exists. */
    protected void initSurface(SurfaceHolder holder) {
        if (videoPlayer != null && holder != null) {
            videoPlayer.setSurfaceHolder(holder);
        }
        runWhenSurfaceReady(this::resume);
    }

    /** Prepares the video again and plays it from the current position. */
    protected void restartPlayer() {
        if (videoPlayer != null) {
            videoPlayer.start(true, currentPosition, isMute);
        }
    }

    protected void reportVideoStart() {
        needReportStart.set(false);
        PlayStateReporter.report(adMaterial, 0);
    }

    protected long getPlayedPosition() {
        return videoPlayer == null ? currentPosition : videoPlayer.getCurrentPosition();
    }

    protected void refreshPlayState() {
        isPlayCompleted = videoPlayer != null && videoPlayer.isCompleted();
    }

    protected void onProgress(long position, long duration) {
        maxPosition = Math.max(maxPosition, position);
    }

    /** Hook: the display configuration applies to the current play state. */
    protected void updateDisplay(DisplayConfig displayConfig) {
    }

    /**
     * Hook: called on the first frame and at the end. Only once the position has reached the
     * duration does the layout show its end view and play button; during playback both stay hidden.
     */
    protected void finishDisplay(DisplayConfig displayConfig) {
        if (videoLayout != null && totalDuration > 0 && currentPosition >= totalDuration) {
            videoLayout.showEndView();
        }
    }

    /** Hook: the video has started for the first time. */
    protected void onFirstStart() {
    }

    /** Hook: the player has failed. */
    protected void onPlayError(PlayError error) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        isSurfaceValid = true;
        List<Runnable> tasks = new ArrayList<>(surfaceTasks);
        surfaceTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceValid = false;
    }

    /** How the video is played: the scene it plays in (1 a feed, 4 a detail page) and the player's description. */
    public static class PlayConfig {
        public int scene;
        public String playerInfo;
    }

    /** Receives the playback results, durations and positions in milliseconds. */
    public interface VideoCallback {
        void onError(long playDuration, int percent);

        void onComplete(long playDuration, int percent);

        void onProgressUpdate(long position, long duration);

        void onTimeout();
    }
}
