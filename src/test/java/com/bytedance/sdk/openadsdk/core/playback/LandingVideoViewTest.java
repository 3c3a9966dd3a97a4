/*
 * Checks LandingVideoView against Robolectric's ShadowMediaPlayer, which plays whatever MediaInfo
 * a test registers for the one URL, with the main looper's clock driving playback. play() builds
 * the view in the 400 x 300 container laid out in setUp, records play states and callback results,
 * starts the URL and fires surfaceCreated on the fake surface holder, since no real surface is
 * ever created. advance() then moves the looper clock so that timed player events are delivered.
 * The assertions read views found by ViewIds, the recorded lists, OmVideoTracker's static event
 * log, and the layout params given to the surface or the container.
 */
package com.bytedance.sdk.openadsdk.core.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.media.video.api.model.VideoModel;
import com.bytedance.sdk.openadsdk.core.measurement.OmVideoTracker;
import com.bytedance.sdk.openadsdk.core.measurement.VideoTrackingInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMaterial;
import com.bytedance.sdk.openadsdk.core.video.base.BaseVideoController;
import com.bytedance.sdk.openadsdk.display.DisplayConfig;
import com.bytedance.sdk.openadsdk.utils.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * LandingVideoView playing through its player controller, whose MediaPlayer plays what each test
 * registers for the URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingVideoViewTest {
    /**
     * The same URL keys the shadow's media registry and the model passed to playVideoUrl; they
     * must match for the player to find its media.
     */
    private static final String URL = "https://cdn.example/landing.mp4";

    /**
     * Every state the view reports, in order; tests compare it with lists such as 1, 2, 3.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private Application app;
    private FrameLayout container;
    private AdMaterial material;
    private LandingVideoView view;
    /**
     * Counts progress callbacks; tests only use it to show that progress stopped or went on.
     */
    private int progressUpdates;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        container = new FrameLayout(app);
        container.setLayoutParams(new ViewGroup.LayoutParams(400, 300));
        // layout() gives the container a real 400 x 300 size without a window, which the sizing
        // tests rely on: a 640 x 360 video fitted to 400 wide becomes 400 x 225.
        container.layout(0, 0, 400, 300);
        material = new AdMaterial();
        // The event log is static, so it is cleared to keep one test's measurement calls out of
        // the next.
        OmVideoTracker.events.clear();
    }

    /** Registers the media for the URL, then plays a width x height video once the surface exists. */
    private void play(MediaInfo media, int width, int height) {
        // Registered before playVideoUrl sets the data source, so the shadow player finds media
        // for the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
        view = new LandingVideoView(app, container, material, new DisplayConfig());
        view.setPlayStateListener(states::add);
        view.setVideoCallback(new BaseVideoController.VideoCallback() {
            @Override
            public void onError(long playDuration, int percent) {
                results.add("error");
            }

            @Override
            public void onComplete(long playDuration, int percent) {
                results.add("complete " + percent);
            }

            @Override
            public void onProgressUpdate(long position, long duration) {
                progressUpdates++;
            }

            @Override
            public void onTimeout() {
                results.add("timeout");
            }
        });
        // playVideoUrl returns true when it accepts the model; the cases that return false are
        // checked in the last test.
        assertTrue(view.playVideoUrl(new VideoModel(URL, width, height, 0)));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.getVideoSurface()).getFakeSurfaceHolder();
        // Loops over a copy, so a callback that adds or removes holder callbacks cannot cause a
        // ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private static void advance(long ms) {
        // Runs every main-looper task due within ms and moves the clock forward; the shadow
        // player's timed events fire on that clock.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private ViewGroup.LayoutParams surfaceParams() {
        return ((View) view.getVideoSurface()).getLayoutParams();
    }

    @Test
    public void playsToCompletionInTheContainer() {
        // In Robolectric's MediaInfo, 2000 is the duration in ms and 100 the preparation delay;
        // rendering start is scheduled 100 ms into playback.
        MediaInfo media = new MediaInfo(2000, 100);
        media.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        play(media, 640, 360);
        // The surface sits in a wrapper whose parent is the container itself.
        assertSame(container, ((View) view.getVideoSurface()).getParent().getParent());
        advance(1000);
        assertEquals(View.GONE, container.findViewById(ViewIds.END_VIEW).getVisibility());
        assertEquals(View.GONE, container.findViewById(ViewIds.PAUSE_BUTTON).getVisibility());
        // By 3000 ms the 2000 ms video, started after its 100 ms preparation, has completed, so
        // the end view and the pause button show and the callback reports 100 percent.
        advance(2000);
        assertEquals(View.VISIBLE, container.findViewById(ViewIds.END_VIEW).getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(ViewIds.PAUSE_BUTTON).getVisibility());
        // A full uninterrupted play records only state 3.
        assertEquals(Arrays.asList(3), states);
        assertEquals(Arrays.asList("complete 100"), results);
        assertTrue(progressUpdates > 3);
    }

    @Test
    public void measurementTellsTheTrackersOfStartAndCompletion() {
        VideoTrackingInfo.EventTracker tracker = new VideoTrackingInfo.EventTracker();
        material.setOmEnabled(true);
        // One verification script URL plus an event tracker that records the completion callbacks.
        material.setTrackingInfo(new VideoTrackingInfo(Arrays.asList("https://verify.example/om.js"), tracker));
        play(new MediaInfo(2000, 100), 640, 360);
        advance(3000);
        // The session start with the script list, the video properties, the video start and
        // trackEvent(9) must arrive in exactly this order.
        assertEquals(Arrays.asList("startSession([https://verify.example/om.js])", "setVideoProperties(false, 0.0)",
                "onVideoStart()", "trackEvent(9)"), OmVideoTracker.events);
        assertTrue(tracker.events.containsAll(Arrays.asList("onComplete(1600)", "onFinish(1600)")));
    }

    @Test
    public void pauseAndResumeReportTheirStates() {
        play(new MediaInfo(2000, 100), 640, 360);
        // At 600 ms the video is playing; after the pause, 5000 more ms bring no completion, and
        // the state list holds only 1.
        advance(600);
        view.pause();
        advance(5000);
        assertEquals(Arrays.asList(1), states);
        int progressWhilePaused = progressUpdates;
        view.resume();
        advance(3000);
        // After resume, states 2 and then 3 follow the 1 from the pause.
        assertEquals(Arrays.asList(1, 2, 3), states);
        assertTrue(progressUpdates > progressWhilePaused);
    }

    @Test
    public void tapOnThePlayButtonAfterAPauseResumes() {
        MediaInfo media = new MediaInfo(2000, 100);
        media.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        play(media, 640, 360);
        advance(600);
        View playButton = container.findViewById(ViewIds.PAUSE_BUTTON);
        // With rendering started the button stays hidden; it shows after the pause, and clicking
        // it resumes just as resume() does.
        assertEquals(View.GONE, playButton.getVisibility());
        view.pause();
        advance(1000);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        int progressWhilePaused = progressUpdates;
        assertTrue(playButton.performClick());
        advance(3000);
        assertEquals(Arrays.asList(1, 2, 3), states);
        assertTrue(progressUpdates > progressWhilePaused);
    }

    @Test
    public void errorAndLongBufferingReachTheCallbacks() {
        MediaInfo media = new MediaInfo(10000, 100);
        // An underrun at 300 ms of playback stalls for 6000 ms and an error waits at 1000 ms of
        // playback, so the stall reports the timeout within the first 6000 ms and the error only
        // fires once playback passes 1000 ms after the stall ends.
        media.scheduleBufferUnderrunAtOffset(300, 6000);
        media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        play(media, 640, 360);
        advance(6000);
        assertEquals(Arrays.asList("timeout"), results);
        advance(2000);
        // The error leaves state 4 as the only recorded state.
        assertEquals(Arrays.asList(4), states);
        assertEquals(Arrays.asList("timeout", "error"), results);
    }

    @Test
    public void fullScreenMaterialFitsThePortraitVideoToTheScreenHeight() {
        // At 100 percent the surface takes the screen height, so a 360 x 640 portrait video
        // becomes heightPixels tall and 360 * heightPixels / 640 wide, with integer division.
        material.setScreenPercent(100);
        play(new MediaInfo(2000, 100), 360, 640);
        advance(300);
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(screen.heightPixels, surfaceParams().height);
        assertEquals(360 * screen.heightPixels / 640, surfaceParams().width);
    }

    @Test
    public void partialScreenMaterialFitsTheVideoInsideTheContainer() {
        material.setScreenPercent(50);
        // At 50 percent the 640 x 360 video fits inside the 400 x 300 container: width limits it,
        // so it becomes 400 wide and 360 * 400 / 640 = 225 high.
        play(new MediaInfo(2000, 100), 640, 360);
        advance(300);
        assertEquals(400, surfaceParams().width);
        assertEquals(225, surfaceParams().height);
    }

    @Test
    public void sceneFourPlayerResizesItsContainerToTheVideo() {
        // Scene 4 resizes the container itself, not the surface, to the same 400 x 225 fit.
        material.setScene(4);
        material.setScreenPercent(100);
        play(new MediaInfo(2000, 100), 640, 360);
        advance(300);
        assertEquals(400, container.getLayoutParams().width);
        assertEquals(225, container.getLayoutParams().height);
    }

    @Test
    public void refusesASecondPlayBeforeReleaseAndAModelWithoutUrl() {
        view = new LandingVideoView(app, container, material, new DisplayConfig());
        // A model with a null URL is refused before any player exists.
        assertFalse(view.playVideoUrl(new VideoModel(null, 640, 360, 0)));
        play(new MediaInfo(2000, 100), 640, 360);
        // A second playVideoUrl is refused while one video is set; release() lets the next one
        // through.
        assertFalse(view.playVideoUrl(new VideoModel(URL, 640, 360, 0)));
        view.release();
        assertTrue(view.playVideoUrl(new VideoModel(URL, 640, 360, 0)));
    }
}
