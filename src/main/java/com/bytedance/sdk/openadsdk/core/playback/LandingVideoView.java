/*
 * Plays an ad video inside a landing-page container and routes the player's callbacks to the
 * loading UI, the progress bar, measurement and event trackers, the play-state reporter and an
 * optional state listener. playVideoUrl is the entry point: it validates the model, sets
 * measurement properties, attaches the layout, creates a MediaPlayerController wired to
 * playerCallback and starts it once the surface is ready. Buffering arms timeoutTask, and start,
 * load, ready, buffering-end and error callbacks cancel it. Completion comes from the player or
 * from progress within 500 ms of the end, and both lead to onPlayStopped. release tears down the
 * player, layout, pending handler work and measurement session, and stop and destroy delegate to
 * it.
 */
package com.bytedance.sdk.openadsdk.core.playback;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.media.video.api.VideoPlayer;
import com.bykv.vk.openvk.media.video.api.model.PlayError;
import com.bykv.vk.openvk.media.video.api.model.VideoModel;
import com.bykv.vk.openvk.media.video.helper.time.ProgressUtils;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.openadsdk.core.PlayerFeature;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.measurement.OmVideoTracker;
import com.bytedance.sdk.openadsdk.core.measurement.VideoTrackingInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.model.MaterialHelper;
import com.bytedance.sdk.openadsdk.core.video.base.BaseVideoController;
import com.bytedance.sdk.openadsdk.core.video.layout.VideoLayout;
import com.bytedance.sdk.openadsdk.display.DisplayConfig;
import com.bytedance.sdk.openadsdk.report.state.PlayStateReporter;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;
import com.bytedance.sdk.openadsdk.utils.ViewIds;
import com.bytedance.sdk.openadsdk.wrapper.SdkContextWrapper;
import com.iab.omid.library.bytedance2.adsession.FriendlyObstructionPurpose;

/**
 * 落地页视频播放器
 */
public class LandingVideoView extends BaseVideoController {


    /**
     * Written in startPlayback when playback is requested and again when the surface is ready, so
     * onPlayStopped measures wall-clock play time from the real start.
     */
    private long startTimeMillis = 0L; // 记录开始播放的时间
    /**
     * Reset to 0 by playVideoUrl and computed by onPlayStopped; onError passes whatever value it
     * holds at that moment.
     */
    long playDuration = 0L; // 记录播放时长
    /**
     * Set only by onPlayStopped, so the final progress jump and finishDisplay happen once; resume
     * and resumeOnSurface also skip late start reporting once it is true.
     */
    private boolean isEndHandled = false;  // 是否已处理过播放结束
    /**
     * Captured in onStarted from the position the player reports, only while needReportStart is
     * false.
     */
    protected long lastPosition = 0;  // 开始播放时的位置
    /**
     * True for any URL not starting with "http", for example a file path.
     */
    protected boolean isLocalVideo = false;
    /**
     * Passed to every updateDisplay and finishDisplay call made here.
     */
    final DisplayConfig displayConfig;
    /**
     * Converted to a string and used as the key for the skip-delay and detail-timeout settings
     * lookups.
     */
    private final int creativeType;
    /**
     * May stay null; every notification checks it first.
     */
    PlayStateListener listener;

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param container     视频播放容器
     * @param material      广告数据
     * @param displayConfig 展示配置
     */
    public LandingVideoView(Context context, ViewGroup container, AdMaterial material,
                            DisplayConfig displayConfig) {
        // The base constructor runs first, so containerView and omTracker are read only after it
        // has set them up.
        super(context, material, container);
        this.displayConfig = displayConfig;
        this.creativeType = material.getCreativeType();
        // A measurement session starts only when the material enables it, has tracking info and a
        // container exists; the tracker is created on demand and release finishes it.
        if (material.isOmEnabled() && (material.getTrackingInfo() != null) && containerView != null) {
            if (omTracker == null) {
                omTracker = OmVideoTracker.create();
            }
            omTracker.startSession(containerView, material.getTrackingInfo().getVerificationResources());
        }
        // The layout gets the application context plus a wrapped context, and setController links
        // it back so its control clicks reach onControlClick.
        this.videoLayout = new VideoLayout(context.getApplicationContext(), new SdkContextWrapper(context),
                true, Gravity.CENTER, adMaterial, this);
        this.videoLayout.setController(this);
    }

    // 播放回调监听
    final MediaPlayerController.Listener playerCallback = new MediaPlayerController.Listener() {

        // Cleared on the first early completion from onProgressUpdate and not set back anywhere in
        // this class, so the early path fires at most once per callback object.
        private boolean canReportEnd = true;

        @Override
        public void onCompletion(VideoPlayer player) {
            if (isPlayCompleted) {
                return; // this end was already reported early by onProgressUpdate
            }
            // The tracker event runs before onPlayStopped, and a failing tracker is swallowed so
            // onPlayStopped still runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (omTracker != null) {
                        try {
                            omTracker.trackEvent(9);
                        } catch (Exception e) {

                        }
                    }
                    onPlayStopped();
                }
            });
            VideoTrackingInfo trackingInfo = adMaterial.getTrackingInfo();
            if ((trackingInfo != null) && (trackingInfo.getEventTracker() != null)) {
                // The same played position is used for both complete and finish so the two events
                // agree.
                final long endMs = getPlayedPosition();
                trackingInfo.getEventTracker().onComplete(endMs);
                trackingInfo.getEventTracker().onFinish(endMs);
            }
            PlayStateReporter.report(adMaterial, 5);
            if (listener != null) {
                listener.onStateChanged(3);
            }
        }

        @Override
        public void onStarted(VideoPlayer player, long position) {
            isBuffering = false;
            handler.removeCallbacks(timeoutTask);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.hideLoading();
                    }
                }
            });
            // First-start work (position capture, display update, onFirstStart) runs only while
            // needReportStart is false, the state onInfo sets.
            if (!needReportStart.get()) {
                lastPosition = position;
                updateDisplay(displayConfig);
                onFirstStart();
            }
            if (omTracker != null) {
                omTracker.onVideoStart();
            }
            PlayStateReporter.report(adMaterial, 0);
        }

        @Override
        public void onLoaded(VideoPlayer player) {
            handler.removeCallbacks(timeoutTask);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.hideLoading();
                    }
                }
            });
        }

        @Override
        public void onError(VideoPlayer player, PlayError error) {
            Logger.error(tag, "onError: " + error.getCode() + "," + error.getExtra()
                    + "," + error.getMessage());
            handler.removeCallbacks(timeoutTask);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.hideLoading();
                    }
                    if (videoCallback != null) {
                        // Reports the elapsed play time and the percent of currentPosition over
                        // totalDuration at the moment the posted task runs.
                        videoCallback.onError(playDuration,
                                ProgressUtils.percent(currentPosition, totalDuration));
                    }
                }
            });
            LandingVideoView.this.onPlayError(error);
            PlayStateReporter.report(adMaterial, 6);
            if (omTracker != null) {
                omTracker.trackEvent(14);     // 播放错误
            }
            if (listener != null) {
                listener.onStateChanged(4);
            }
        }

        @Override
        public void onPlayReady(VideoPlayer player, boolean firstStart) {
            handler.removeCallbacks(timeoutTask);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.hideLoading();
                    }
                }
            });
        }

        @Override
        public void onReleased(VideoPlayer player) {
        }

        @Override
        public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
            // The dimensions are read in one posted task and the layout change is posted again to
            // handler, so resizing always runs on handler's thread.
            com.bytedance.sdk.component.utils.HandlerUtils.getHandler().post(new Runnable() {
                public void run() {
                    if (videoPlayer != null) {
                        float videoWidth = 0;
                        float videoHeight = 0;
                        // A failing read is logged and abandons the resize, and a zero width or
                        // height also leaves the layout unchanged.
                        try {
                            videoWidth = (float) videoPlayer.getVideoWidth();
                            videoHeight = (float) videoPlayer.getVideoHeight();
                        } catch (Throwable e) {
                            Logger.error(tag, e.getMessage());
                            return;
                        }
                        if ((videoWidth == 0) || (videoHeight == 0)) {
                            return;
                        }
                        final float finalVideoWidth = videoWidth;
                        final float finalVideoHeight = videoHeight;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Full screen (percent exactly 100) with no landing layout and a
                                // scene other than 4 picks by orientation: 3 goes to
                                // changeLandingSize, 0 to resizeToScreen, any other value to
                                // changeVideoSize. A landing layout or scene 4 always uses
                                // changeLandingSize, and anything not full screen uses
                                // resizeForInteraction. For example, percent 100, no landing
                                // layout, scene 1 and orientation 2 reach changeVideoSize.
                                if (isProgressFull()) {
                                    if (!MaterialHelper.usesLandingLayout(adMaterial) && playConfig.scene != 4) {
                                        if (adMaterial.getVideoOrientation() == 3) {
                                            changeLandingSize(true, finalVideoWidth, finalVideoHeight);
                                            return;
                                        }

                                        if (adMaterial.getVideoOrientation() == 0) {
                                            resizeToScreen(finalVideoWidth, finalVideoHeight);
                                            return;
                                        }
                                    } else {
                                        changeLandingSize(true, finalVideoWidth, finalVideoHeight);
                                        return;
                                    }
                                    changeVideoSize(finalVideoWidth, finalVideoHeight);
                                } else {
                                    resizeForInteraction(finalVideoWidth, finalVideoHeight);
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onBufferingStart(VideoPlayer player, int percent, int extra, int duration) {
            isBuffering = true;
            scheduleTimeout();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.showLoading();
                    }
                }
            });
            PlayStateReporter.report(adMaterial, 3);
            if (omTracker != null) {
                omTracker.trackEvent(4);
            }
        }

        @Override
        public void onBufferingEnd(VideoPlayer player, int extra) {
            isBuffering = false;
            handler.removeCallbacks(timeoutTask);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.hideLoading();
                    }
                }
            });
            PlayStateReporter.report(adMaterial, 0);
            if (omTracker != null) {
                omTracker.trackEvent(5);
            }
        }

        //播放回调方法
        @Override
        public void onProgressUpdate(VideoPlayer player, long progress, long duration) {
            // 进度变化不足50毫秒时不更新
            if (Math.abs(progress - currentPosition) < 50) {
                return;
            }
            // updateProgress stores progress into currentPosition, so the 50 ms check compares
            // against the last accepted update: from 1000, an update at 1030 is dropped and one at
            // 1060 is processed.
            updateDisplay(displayConfig);
            onProgress(progress, duration);
            updateProgress(progress, duration);
            VideoTrackingInfo trackingInfo = adMaterial.getTrackingInfo();
            if ((trackingInfo != null) && (trackingInfo.getEventTracker() != null)) {
                // The measurement tracker is handed over so the event tracker can emit its own
                // progress events through it.
                trackingInfo.getEventTracker().onProgress(progress, duration, omTracker);
            }
            //剩余播放时间小于500毫秒的时候，认定为播放完成
            if (canReportEnd && (duration - progress < 500)) {
                // The flag is cleared before the call so later updates cannot re-enter. With
                // duration 15000 and progress 14600, 400 ms remain, so completion is reported here
                // instead of waiting for the player.
                canReportEnd = false;
                onCompletion(player);
            }
        }

        @Override
        public void onResumed(VideoPlayer player) {
            VideoTrackingInfo trackingInfo = adMaterial.getTrackingInfo();
            if ((trackingInfo != null) && (trackingInfo.getEventTracker() != null)) {
                trackingInfo.getEventTracker().onResume(currentPosition);
            }
            PlayStateReporter.report(adMaterial, 3);
            if (omTracker != null) {
                omTracker.trackEvent(0);
            }
            if (listener != null) {
                listener.onStateChanged(2);
            }
        }

        @Override
        public void onPaused(VideoPlayer player) {
            PlayStateReporter.report(adMaterial, 0);
            if (omTracker != null) {
                omTracker.trackEvent(1);
            }
            if (listener != null) {
                listener.onStateChanged(1);
            }
        }

        @Override
        public void onInfo(int extra, int what) {
            finishDisplay(displayConfig);
            playConfig.playerInfo = videoPlayer.getPlayerInfo();
            refreshPlayState();
            needReportStart.set(false);
            updateDisplay(displayConfig);
        }

        @Override
        public void onPlayerEvent(VideoPlayer player, int position) {
        }
    };

    /**
     * Re-runs the size-change path; the arguments are ignored there, so the layout is rebuilt from
     * the player's current video dimensions.
     */
    public void restartVideo() {
        playerCallback.onVideoSizeChanged(null, 0, 0);
    }

    // 超时任务
    final Runnable timeoutTask = new Runnable() {
        // Does nothing unless videoCallback is set; otherwise the onPlayTimeout hook runs before
        // the callback is told.
        @Override
        public void run() {
            if (videoCallback != null) {
                onPlayTimeout();
                videoCallback.onTimeout();
            }
        }
    };

    /**
     * The skip check applies only when isFullScreenVideo is false, and both calls in this class
     * pass true. The surface first gets the raw video size and is then scaled to fit inside the
     * container.
     */
    protected void changeLandingSize(boolean isFullScreenVideo, float width, float height) {
        try {
            if (shouldSkipResize() && !isFullScreenVideo) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) width, (int) height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (getVideoSurface() != null) {
                if (getVideoSurface() instanceof TextureView) {
                    ((TextureView) getVideoSurface()).setLayoutParams(layoutParams);
                } else if (getVideoSurface() instanceof SurfaceView) {
                    ((SurfaceView) getVideoSurface()).setLayoutParams(layoutParams);
                }
                ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
                if (containerView.getHeight() > 0) {
                    // The smaller ratio keeps the video inside the container: a 1080x1920
                    // container with a 1280x720 video gives min(0.84375, 2.67) = 0.84375, so
                    // 1080x607.
                    float ratio = Math.min(containerView.getWidth() / width, containerView.getHeight() / height);
                    if (containerLayoutParams != null) {
                        layoutParams.width = (int) (width * ratio);
                        layoutParams.height = (int) (height * ratio);
                        if (getVideoSurface() instanceof TextureView) {
                            ((TextureView) getVideoSurface()).setLayoutParams(layoutParams);
                        } else if (getVideoSurface() instanceof SurfaceView) {
                            ((SurfaceView) getVideoSurface()).setLayoutParams(layoutParams);
                        }
                        // Only scene 4 also shrinks the container to the scaled video size; other
                        // scenes leave it at its own size.
                        if (playConfig.scene == 4) {
                            containerLayoutParams.width = layoutParams.width;
                            containerLayoutParams.height = layoutParams.height;
                            containerView.setLayoutParams(containerLayoutParams);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.error(tag, "changeSize error", throwable);
        }
    }


    /**
     * 播放的视频资源
     */
    @Override
    public boolean playVideoUrl(VideoModel videoModel) {
        // A second call while a player exists is refused, so only one player is created per
        // instance until release clears it.
        if (this.videoPlayer != null) {
            Logger.error(tag, "playVideoUrl: already invoked");
            return false;
        }
        if (TextUtils.isEmpty(videoModel.getUrl())) {
            Logger.error(tag, "No video info");
            return false;
        }
        setVideoModel(videoModel);
        // The play mode is set on the model before the player exists, so the player created below
        // starts in that mode.
        videoModel.setPlayMode(1);
        this.isLocalVideo =  !videoModel.getUrl().startsWith("http");

        // Measurement properties must be set before playback starts; the skip delay comes from the
        // feed setting in scene 1 and from the general setting otherwise.
        if (omTracker != null) {
            boolean isAutoPlay;
            int skipDelay;
            if (playConfig.scene == 1) {
                skipDelay = SdkContext.getSettings().getFeedSkipDelay(String.valueOf(creativeType));
            } else {
                skipDelay = SdkContext.getSettings().getSkipDelay(String.valueOf(creativeType));
            }
            if (containerView != null) {
                View parent = (View) containerView.getParent();
                if (parent != null) {
                    // The pause and unmute buttons are looked up in the container's parent and
                    // registered as friendly obstructions; any failure here is ignored so playback
                    // still starts.
                    try {
                        final View unMute = parent.findViewById(ViewIds.UNMUTE_BUTTON);
                        final View pause = parent.findViewById(ViewIds.PAUSE_BUTTON);
                        omTracker.addFriendlyObstruction(pause, FriendlyObstructionPurpose.OTHER);
                        omTracker.addFriendlyObstruction(unMute, FriendlyObstructionPurpose.OTHER);
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }
            // A skip delay of 5000 gives true and 5.0f as the two values passed to the tracker,
            // while 0 gives false and 0.0f.
            isAutoPlay = skipDelay > 0;
            float volume = (float) skipDelay / 1000;
            omTracker.setVideoProperties(isAutoPlay, volume);
        }
        refreshPlayState();
        // A positive start position resumes from there, and maxPosition only grows, so an earlier
        // furthest point is kept.
        if (videoModel.getStartPosition() > 0) {
            this.currentPosition = videoModel.getStartPosition();
            this.maxPosition = Math.max(this.maxPosition, this.currentPosition);
        }

        if (this.videoLayout != null) {
            this.videoLayout.resetViews();
            this.videoLayout.hideCover();
            this.videoLayout.setVideoSize(videoModel.getWidth(), videoModel.getHeight());
            this.videoLayout.attach(this.containerView);
        }

        // The listener is attached before startPlayback so no early callback is lost.
        this.videoPlayer = new MediaPlayerController();
        this.videoPlayer.setListener(playerCallback);
        onPlayerCreated();
        this.playDuration = 0;
        startPlayback();
        return true;
    }

    private void startPlayback() {
        // The surface holder and play config must be on the player before start is called in the
        // surface-ready task.
        this.videoPlayer.setSurfaceHolder(getSurfaceHolder());
        this.videoPlayer.setPlayConfig(playConfig);
        this.startTimeMillis = System.currentTimeMillis();
        // Switching to GONE and back to VISIBLE forces a visibility change even when the layout is
        // already visible.
        this.videoLayout.setVisibility(View.GONE);
        this.videoLayout.setVisibility(View.VISIBLE);
        runWhenSurfaceReady(new Runnable() {
            @Override
            public void run() {
                // The player can be released before the surface is ready, in which case the start
                // is dropped.
                if (videoPlayer == null) {
                    return;
                }
                startTimeMillis = System.currentTimeMillis();
                videoLayout.updatePlayState(0);
                videoPlayer.start(true, currentPosition, isMute);
            }
        });
    }

    /**
     * 超时事件计算处理
     */
    final void scheduleTimeout() {
        // Scenes 1 and 2 use the load-timeout setting in seconds times 1000, scene 4 uses the
        // detail timeout for this creative type as given, and any other scene waits 5000 ms.
        int timeout;
        final int mode = playConfig.scene;
        if (mode == 2 || mode == 1) {
            timeout = SdkContext.getSettings().getLoadTimeoutSeconds() * 1000;
        } else if (mode == 4) {
            timeout = SdkContext.getSettings().getDetailLoadTimeout(String.valueOf(creativeType));
        } else {
            timeout = 5000;
        }
        // Removing first guarantees at most one pending timeout.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
    }

    /**
     * 播放停止处理
     */
    final void onPlayStopped() {
        // Without a layout nothing is recorded, not even the duration or isPlayCompleted.
        if (videoLayout == null) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        videoLayout.hideLoading();
        this.playDuration = System.currentTimeMillis() - startTimeMillis;
        // The jump to the full duration and finishDisplay run only once, while isEndHandled is still
        // false. videoCallback.onComplete still runs on every call.
        if (!isEndHandled) {
            isEndHandled = true;
            // With totalDuration 15000 and a last position of 14600, both positions jump to 15000,
            // so the bar and the completion percent both read full.
            updateProgress(totalDuration, totalDuration);
            maxPosition = currentPosition = totalDuration;
            finishDisplay(displayConfig);
        }
        if (videoCallback != null) {
            videoCallback.onComplete(playDuration,
                    ProgressUtils.percent(currentPosition, totalDuration));
        }
        // Set after the callback, and onCompletion checks it to drop a later second end report.
        this.isPlayCompleted = true;
    }

    /**
     * 恢复视频播放
     */
    @Override
    public void resume() {
        // The layout is reset to the playing look before any player work.
        if (videoLayout != null) {
            videoLayout.resetViews();
            videoLayout.hidePlayButton();
            videoLayout.showVideo();
        }
        if (videoPlayer != null) {
            // A player that is not paused is started from currentPosition; a paused one resumes in
            // place, restarts or waits for the surface to be rebuilt.
            if (!videoPlayer.isPaused()) {
                videoPlayer.start(false, currentPosition, isMute);
            } else {
                if (isSurfaceValid) {
                    // With seek resume enabled the player is put into state 3 and started from its
                    // own position instead of currentPosition.
                    if (PlayerFeature.isSeekResumeEnabled()) {
                        videoPlayer.setState(3);
                        videoPlayer.start(false, videoPlayer.getCurrentPosition(), isMute);
                    } else {
                        restartPlayer();
                    }
                } else {
                    initSurface(surfaceHolder);
                }
            }
        }
        // Catches up on a start report that never happened, but never after the end has been
        // handled.
        if ((!isEndHandled) && needReportStart.get()) {
            reportVideoStart();
            VideoTrackingInfo trackingInfo = adMaterial.getTrackingInfo();
            if ((trackingInfo != null) && (trackingInfo.getEventTracker() != null)) {
                trackingInfo.getEventTracker().onStart(getPlayedPosition());
            }
        }
    }

    /**
     * 尚未开始时补报开始播放
     */
    public void resumeOnSurface() {
        // Performs the same late start report as resume without touching the player or layout.
        if ((!isEndHandled) && needReportStart.get()) {
            reportVideoStart();
            VideoTrackingInfo trackingInfo = adMaterial.getTrackingInfo();
            if ((trackingInfo != null) && (trackingInfo.getEventTracker() != null)) {
                trackingInfo.getEventTracker().onStart(getPlayedPosition());
            }
        }
    }

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        // The player's cleanup is keyed on videoPlayer, so a second call does not repeat it.
        if (videoPlayer != null) {
            // The reference is cleared right after release so later callbacks and playVideoUrl see
            // no player.
            videoPlayer.release();
            videoPlayer = null;
            if (videoLayout != null) {
                this.videoLayout.release();
            }
            handler.removeCallbacks(timeoutTask);
            // Clears every pending runnable on handler, including posted UI updates and completion
            // handling.
            handler.removeCallbacksAndMessages(null);
        }
        // The measurement session the constructor started ends here, once, even without a player.
        if (omTracker != null) {
            omTracker.finish();
            omTracker = null;
        }
    }

    @Override
    public void stop(boolean isAutoPlay, int videoNetQuality) {
        release();
    }

    @Override
    public void destroy() {
        release();
    }

    /**
     * Empty hook called by timeoutTask just before videoCallback.onTimeout.
     */
    protected void onPlayTimeout() {

    }


    /**
     * 检查是否全屏播放
     */
    final boolean isProgressFull() {
        // Only an exact 100 counts; 99 takes the interaction resize path.
        return (adMaterial.getScreenPercent() == 100);
    }

    /**
     * 视图适配
     */
    private void resizeForInteraction(float videoWidth, float videoHeight) {
        // Fits the video inside the container keeping its aspect ratio and changes only the
        // surface, never the container.
        try {
            if (getVideoSurface() != null && videoPlayer != null && containerView != null) {
                int interactViewWidth = containerView.getWidth();
                int interactViewHeight = containerView.getHeight();
                float actualVideoWidth = videoWidth;
                float actualVideoHeight = videoHeight;
                //按容器宽高比等比缩放
                if ((videoWidth * 1.0f / interactViewWidth) <= (videoHeight * 1.0f / interactViewHeight)) {
                    actualVideoWidth = videoWidth * (interactViewHeight * 1.0f / videoHeight);
                    actualVideoHeight = interactViewHeight;
                } else {
                    actualVideoHeight = videoHeight * (interactViewWidth * 1.0f / videoWidth);
                    actualVideoWidth = interactViewWidth;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int) actualVideoWidth, (int) actualVideoHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (getVideoSurface() instanceof TextureView) {
                    ((TextureView) getVideoSurface()).setLayoutParams(layoutParams);
                } else if (getVideoSurface() instanceof SurfaceView) {
                    ((SurfaceView) getVideoSurface()).setLayoutParams(layoutParams);
                }
            }
        } catch (Throwable throwable) {
            Logger.error(tag, "changeVideoSizeSupportInteraction error", throwable);
        }
    }

    /**
     * Resizing is skipped without a surface or player, when the material carries an interaction
     * object of the kind its interaction type selects, or when the resize mode is 1.
     */
    private boolean shouldSkipResize() {
        final boolean isShaking = (com.bytedance.sdk.openadsdk.core.interaction.InteractionUtils.isNewInteraction(adMaterial.getInteractionType()) ? adMaterial.getNewInteraction() != null : adMaterial.getInteraction() != null);
        return (getVideoSurface() == null || videoPlayer == null || isShaking || adMaterial.getResizeMode() == 1);
    }

    /**
     * 视频适配
     */
    private void changeVideoSize(float videoWidth, float videoHeight) {
        // Screen-based sizing for full-screen video; mismatched orientations are handed to
        // resizeKeepRatio, and otherwise the surface fills the screen.
        try {
            if (shouldSkipResize()) {
                return;
            }
            //根据父窗口view和视频宽高确定较佳布局
            Context context = SdkContext.getContext();
            float screenWidth;
            float screenHeight;
            // Orientation 1 expects portrait video, so a landscape video is fitted by width; any
            // other orientation expects landscape, so a portrait video is fitted by height.
            boolean isLandingPageVideo = adMaterial.getOrientation() == 1;
            int[] screen = ScreenUtils.getScreenSize(context);
            screenWidth = screen[0];
            screenHeight = screen[1];
            boolean resized = false;
            if (isLandingPageVideo) {
                if (videoWidth > videoHeight) {
                    resizeKeepRatio(screenWidth, screenHeight, videoWidth, videoHeight, isLandingPageVideo);
                    return;
                }
            } else {
                if (videoWidth < videoHeight) {
                    resizeKeepRatio(screenWidth, screenHeight, videoWidth, videoHeight, isLandingPageVideo);
                    return;
                }
            }
            //根据视频宽高比和屏幕宽高比来确定resize的结果，比如16/9=1.78, 9/16=0.56
            float videoRatio = videoWidth / videoHeight;
            float screenRatio = screenWidth / screenHeight;
            if (isLandingPageVideo) {
                //屏幕比9:16更窄且视频为9:16时，surface最多铺满高度
                if (screenRatio < 0.5625f && videoRatio == 0.5625f) {
                    videoWidth = screenHeight * 9.0f / 16.0f;
                    resized = true;
                    videoHeight = screenHeight;
                }
            } else {
                //屏幕比16:9更宽且视频为16:9时，surface最多铺满宽度
                if (screenRatio > 1.7777778f && videoRatio == 1.7777778f) {
                    videoHeight = screenWidth * 9.0f / 16.0f;
                    resized = true;
                    videoWidth = screenWidth;
                }
            }
            // Without a cap the surface takes the full screen size.
            if (resized) {
                screenWidth = videoWidth;
                screenHeight = videoHeight;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) screenWidth, (int) screenHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (getVideoSurface() != null) {
                if (getVideoSurface() instanceof TextureView) {
                    ((TextureView) getVideoSurface()).setLayoutParams(layoutParams);
                } else if (getVideoSurface() instanceof SurfaceView) {
                    ((SurfaceView) getVideoSurface()).setLayoutParams(layoutParams);
                }
                // The container is resized to match the surface so both share one size.
                ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
                if (containerLayoutParams != null) {
                    containerLayoutParams.height = layoutParams.height;
                    containerLayoutParams.width = layoutParams.width;
                    containerView.setLayoutParams(containerLayoutParams);
                }
            }
        } catch (Throwable throwable) {
            Logger.error(tag, "changeSize error", throwable);
        }
    }


    /**
     * Hands the screen size straight to resizeKeepRatio; any exception is swallowed and the layout
     * stays as it was.
     */
    private void resizeToScreen(float videoWidth, float videoHeight) {
        try {
            if (getVideoSurface() != null && videoPlayer != null) {
                boolean isLandingPageVideo = adMaterial.getOrientation() == 1;
                Context context = SdkContext.getContext();
                int screenHeight;
                int screenWidth;
                int[] screen = ScreenUtils.getScreenSize(context);
                screenWidth = screen[0];
                screenHeight = screen[1];
                resizeKeepRatio(screenWidth, screenHeight, videoWidth, videoHeight, isLandingPageVideo);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }


    /**
     * Scales the video to the full screen width (orientation 1) or height (otherwise), keeping its
     * ratio.
     */
    private void resizeKeepRatio(float screenWidth, float screenHeight, float videoWidth, float videoHeight, boolean isLandingPageVideo) {
        try {
            //视频宽高无效时，取原始视频宽高
            if (videoWidth <= 0 || videoHeight <= 0) {
                videoWidth = adMaterial.getVideo().getWidth();
                videoHeight = adMaterial.getVideo().getHeight();
            }
            if (videoHeight <= 0 || videoWidth <= 0) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams;
            // A portrait video with orientation 1, or a landscape one otherwise, returns with no
            // change. A 1280x720 video on a 1080-wide screen becomes 1080x607.
            if (isLandingPageVideo) {
                if (videoWidth < videoHeight) {
                    return;
                }
                layoutParams = new RelativeLayout.LayoutParams(
                        (int) screenWidth, (int) (videoHeight * screenWidth / videoWidth));

            } else {
                if (videoWidth > videoHeight) {
                    return;
                }
                layoutParams = new RelativeLayout.LayoutParams(
                        (int) (videoWidth * screenHeight / videoHeight), (int) screenHeight);

            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (getVideoSurface() != null) {
                if (getVideoSurface() instanceof TextureView) {
                    ((TextureView) getVideoSurface()).setLayoutParams(layoutParams);
                } else if (getVideoSurface() instanceof SurfaceView) {
                    ((SurfaceView) getVideoSurface()).setLayoutParams(layoutParams);
                }
                ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
                // The container follows the surface size only when the device is in landscape and
                // the container has been laid out with a positive height.
                if (com.bytedance.sdk.component.adexpress.utils.OrientationUtils.isLandscape(SdkContext.getContext()) && containerView.getHeight() > 0) {
                    if (containerLayoutParams != null) {
                        containerLayoutParams.width = layoutParams.width;
                        containerLayoutParams.height = layoutParams.height;
                        containerView.setLayoutParams(containerLayoutParams);
                    }
                }
            }
        } catch (Throwable throwable) {

        }
    }

    @Override
    public boolean isLandingVideo() {
        // Always true for this controller.
        return true;
    }

    @Override
    public void onControlClick(com.bykv.vk.openvk.media.video.api.event.VideoControlEvent event, View view) {
        if (videoPlayer != null) {
            if (videoPlayer.isCompleted()) {
                replay();
                videoLayout.updatePauseState(true, false);
                videoLayout.hideEndView();
            } else {
                if (!videoPlayer.isPaused()) {
                    if (videoLayout != null) {
                        videoLayout.attach(containerView);
                    }
                    playFrom(currentPosition);
                    if (videoLayout != null) {
                        videoLayout.updatePauseState(false, false);
                    }
                } else {
                    resume();
                    if (videoLayout != null) {
                        videoLayout.updatePauseState(false, false);
                    }
                }
            }
        }
    }


    /**
     * 更新进度条
     */
    private void updateProgress(long progress, long duration) {
        // The played position is stored on the material so other code reading it sees the latest
        // value.
        adMaterial.setPlayedPosition(progress);

        // Position and duration are updated at once so percent calculations elsewhere use the same
        // pair; the percent is computed before posting.
        currentPosition = progress;
        totalDuration = duration;
        final int barProgress = ProgressUtils.percent(currentPosition, totalDuration);
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoLayout.setProgress(progress, duration);
                videoLayout.setProgressPercent(barProgress);
                // A failing callback is logged so it cannot stop the posted UI update.
                try {
                    if (videoCallback != null) {
                        videoCallback.onProgressUpdate(progress, duration);

                    }
                } catch (Throwable e) {
                    Logger.error(tag, "onProgressUpdate error: ", e);
                }

            }
        });
    }

    //获取视频渲染视图
    public com.bykv.vk.openvk.media.video.api.render.RenderView getVideoSurface() {
        // Returns null without a layout; every caller here checks for null before using it.
        if (this.videoLayout != null) {
            return this.videoLayout.getRenderView();
        }
        return null;
    }

    /**
     * Only sends a measurement event; nothing is sent without a tracker.
     */
    public void reportPlayStart() {
        if (omTracker != null) {
            omTracker.trackEvent(2);
        }
    }

    /**
     * Like reportPlayStart, it sends only a tracker event.
     */
    public void reportPlayEnd() {
        if (omTracker != null) {
            omTracker.trackEvent(13);
        }
    }

    /**
     * Receives 1 on pause, 2 on resume, 3 on completion and 4 on error.
     */
    public interface PlayStateListener {
        void onStateChanged(int state);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }
}
