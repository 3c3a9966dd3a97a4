package com.bytedance.sdk.openadsdk.core.playback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.bykv.vk.openvk.media.video.api.VideoPlayer;
import com.bykv.vk.openvk.media.video.api.model.PlayError;
import com.bykv.vk.openvk.media.video.api.model.VideoModel;
import com.bytedance.sdk.openadsdk.core.video.base.BaseVideoController;

/**
 * Stand-in for the partner ad SDK's player controller: plays the video through
 * android.media.MediaPlayer and reports its events to the Listener on the main thread.
 */
public class MediaPlayerController implements VideoPlayer {
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;
    static final int STATE_ERROR = 5;
    /** Interval of the progress reports while playing, in milliseconds. */
    static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Listener listener;
    private SurfaceHolder surfaceHolder;
    private VideoModel videoModel;
    private int state = STATE_IDLE;
    private boolean mute;
    private long startPosition;
    private int bufferPercent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && player != null) {
                listener.onProgressUpdate(MediaPlayerController.this, player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The video to play: its URL, and its declared size until the decoder reports one. */
    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (player != null && surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    /** This player takes nothing from the play configuration. */
    public void setPlayConfig(BaseVideoController.PlayConfig playConfig) {
    }

    /**
     * Plays from the position. A first start, or one without a prepared player, prepares the video
     * again; otherwise a paused player resumes and a completed or stopped one plays on. A playing or
     * preparing player is left as it is.
     */
    public void start(boolean first, long position, boolean mute) {
        this.mute = mute;
        if (first || player == null || state == STATE_IDLE || state == STATE_ERROR) {
            open(position);
            return;
        }
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            return;
        }
        if (state == STATE_COMPLETED || position != player.getCurrentPosition()) {
            player.seekTo((int) position);
        }
        play(state == STATE_PAUSED);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(progressTask);
            listener.onPaused(this);
        }
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCurrentPosition() {
        return player == null || state == STATE_ERROR ? 0 : player.getCurrentPosition();
    }

    /** The decoder's video width, or the declared one while the decoder reports none. */
    public int getVideoWidth() {
        int width = player == null ? 0 : player.getVideoWidth();
        return width > 0 || videoModel == null ? width : videoModel.getWidth();
    }

    /** The decoder's video height, or the declared one while the decoder reports none. */
    public int getVideoHeight() {
        int height = player == null ? 0 : player.getVideoHeight();
        return height > 0 || videoModel == null ? height : videoModel.getHeight();
    }

    public String getPlayerInfo() {
        return "MediaPlayer";
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        if (listener != null) {
            listener.onReleased(this);
        }
    }

    private void open(long position) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            state = STATE_COMPLETED;
            handler.removeCallbacks(progressTask);
            listener.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new PlayError(what, extra, "MediaPlayer error"));
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onBufferingStart(this, bufferPercent, extra, player.getDuration());
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onBufferingEnd(this, extra);
            } else {
                listener.onInfo(extra, what);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
        player.setOnSeekCompleteListener(mp -> listener.onPlayerEvent(this, mp.getCurrentPosition()));
        startPosition = position;
        state = STATE_PREPARING;
        try {
            player.setDataSource(videoModel.getUrl());
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            fail(new PlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e)));
        }
    }

    private void onPrepared() {
        listener.onLoaded(this);
        if (startPosition > 0) {
            player.seekTo((int) startPosition);
        }
        // The size is known once prepared; 0 while the video has none.
        listener.onVideoSizeChanged(this, getVideoWidth(), getVideoHeight());
        listener.onPlayReady(this, true);
        play(false);
    }

    private void play(boolean resumed) {
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        player.start();
        state = STATE_PLAYING;
        if (resumed) {
            listener.onResumed(this);
        } else {
            listener.onStarted(this, player.getCurrentPosition());
        }
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private void fail(PlayError error) {
        state = STATE_ERROR;
        handler.removeCallbacks(progressTask);
        listener.onError(this, error);
    }

    /** Receives the player's events, positions and durations in milliseconds. */
    public interface Listener {
        void onCompletion(VideoPlayer player);

        void onStarted(VideoPlayer player, long position);

        void onLoaded(VideoPlayer player);

        void onError(VideoPlayer player, PlayError error);

        void onPlayReady(VideoPlayer player, boolean firstStart);

        void onReleased(VideoPlayer player);

        void onVideoSizeChanged(VideoPlayer player, int width, int height);

        void onBufferingStart(VideoPlayer player, int percent, int extra, int duration);

        void onBufferingEnd(VideoPlayer player, int extra);

        void onProgressUpdate(VideoPlayer player, long position, long duration);

        void onResumed(VideoPlayer player);

        void onPaused(VideoPlayer player);

        void onInfo(int extra, int what);

        void onPlayerEvent(VideoPlayer player, int position);
    }
}
