/*
 * Robolectric tests of UnityAdView, the banner a Unity game drives. Each test starts a local bid
 * server with canned serving data and builds the banner's view by calling its private makeAdView,
 * as the game would. It then checks two things: the messages sent to Unity, collected in
 * UnityPlayer.sentMessages, and how many serving requests the server has received. Refresh timers
 * only fire when passSeconds moves the main looper's clock forward.
 */
package ad.helper.openbidding.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import bidserver.BidServer;

import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The open-bidding banner as a Unity game drives it. */
@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {
    /**
     * The message Unity receives when the banner with the id ob-banner has loaded.
     */
    private static final String LOADED = "BidmadManager.OnAdViewLoad(ob-banner)";

    private BidServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = UnityPlayer.sentMessages;
    private UnityAdView banner;

    @Before
    public void startServer() throws Exception {
        server = BidServer.start("src/test/data/openbidding.json");
        // sentMessages is static and shared between tests, so it is cleared before each one.
        events.clear();
        banner = UnityAdView.getInstance("ob-banner");
        banner.setActivity(activity);
        // what the game does through JNI
        Method make = UnityAdView.class.getDeclaredMethod("makeAdView");
        // makeAdView is private, so it is reached by reflection with setAccessible.
        make.setAccessible(true);
        make.invoke(banner);
    }

    @After
    public void stopServer() {
        // Pausing stops the refresh ticks, as the first test shows, so no request runs on into the
        // next test.
        banner.onPause();
        server.stop();
    }

    private void startSdk(String appKey) {
        Await.started(activity, appKey);
    }

    private int requests() {
        // Counts the requests the server received on the serving path.
        return server.received("/serving").size();
    }

    /** Advances the clock, then gives a request that a tick may have sent time to arrive. */
    private void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Waits 300 ms of wall-clock time, because the server's answer does not move with the
        // looper's clock.
        long end = System.currentTimeMillis() + 300;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    private View sdkView() {
        ViewGroup view = (ViewGroup) banner.getView();
        // The banner's view always holds exactly one child, the SDK's view; a refresh replaces
        // that child instead of adding another.
        assertEquals(1, view.getChildCount());
        return view.getChildAt(0);
    }

    @Test
    public void loadRefreshesOnTheClampedIntervalAndReplacesTheView() {
        startSdk("game-key");
        // 10 s is below the floor: the refresh only comes at 30 s, so the interval is raised to
        // 30.
        banner.setInterval(10);
        banner.load();
        Await.until(() -> events.size() == 1);
        View first = sdkView();

        // At 29 s there is still only one request; the 30th second triggers the refresh.
        passSeconds(29);
        assertEquals(1, requests());
        passSeconds(1);
        Await.until(() -> events.size() == 2);
        assertEquals(Arrays.asList(LOADED, LOADED), events);
        assertNotSame(first, sdkView());

        // While the view is invisible, a tick sends no request.
        banner.getView().setVisibility(View.INVISIBLE);
        passSeconds(30);
        assertEquals(2, requests());
        banner.getView().setVisibility(View.VISIBLE);

        // While paused, no request is sent even after 120 s; onResume loads again at once.
        banner.onPause();
        passSeconds(120);
        assertEquals(2, requests());
        banner.onResume();
        Await.until(() -> events.size() == 3);
    }

    @Test
    public void longIntervalIsClampedTo120Seconds() {
        startSdk("game-key");
        // 600 s is lowered to 120, so the refresh comes at exactly 120 s.
        banner.setInterval(600);
        banner.load();
        Await.until(() -> events.size() == 1);
        passSeconds(119);
        assertEquals(1, requests());
        passSeconds(1);
        Await.until(() -> events.size() == 2);
    }

    @Test
    public void onceloadRequestsOnce() {
        startSdk("game-key");
        banner.onceload();
        Await.until(() -> events.size() == 1);
        // onceload loads one banner without refreshing, so 240 s bring no further request.
        passSeconds(240);
        assertEquals(1, requests());
        assertTrue(sdkView().isShown());
        // the user taps the network's banner
        ((ViewGroup) ((ViewGroup) sdkView()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList(LOADED, "BidmadManager.OnAdViewClick(ob-banner)"), events);
    }

    @Test
    public void loadBeforeTheSdkStartedReports100() {
        startSdk("no-such-key");
        // With the unknown key both calls fail at once, each with code 100, since the events are
        // checked without waiting; nothing reaches the server.
        banner.load();
        banner.onceload();
        String failed = "BidmadManager.OnAdViewLoadFail(ob-banner+[code: 100][message: " + new BMAdError(100).getMsg() + "])";
        assertEquals(Arrays.asList(failed, failed), events);
        assertEquals(0, requests());
    }
}
