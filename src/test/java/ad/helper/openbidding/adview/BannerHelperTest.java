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
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The open-bidding banner as a game's wrapper drives it. */
@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {
    /** A game's banner wrapper: the helper's caller subclasses BaseAdView. */
    static class GameBanner extends BaseAdView {
        GameBanner(Activity activity, String zoneid) {
            super(activity, zoneid);
            setObject();
        }
    }

    private BidServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private GameBanner banner;

    @Before
    public void startServer() throws Exception {
        server = BidServer.start("src/test/data/openbidding.json");
        banner = new GameBanner(activity, "ob-banner");
        banner.setListener(new AdViewListener() {
            @Override public void onLoadAd(BMAdInfo info) { events.add("load " + info.getAdNetworkName()); }
            @Override public void onLoadFailAd(BMAdError error) { events.add("fail " + error.getErrorcode()); }
            @Override public void onClickAd(BMAdInfo info) { events.add("click"); }
        });
        activity.setContentView(banner.getView());
    }

    @After
    public void stopServer() {
        banner.onPause();
        server.stop();
    }

    private void startSdk(String appKey) {
        Await.started(activity, appKey);
    }

    private int requests() {
        return server.received("/serving").size();
    }

    /** Advances the clock, then gives a request that a tick may have sent time to arrive. */
    private void passSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        long end = System.currentTimeMillis() + 300;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    private View sdkView() {
        ViewGroup view = (ViewGroup) banner.getView();
        assertEquals(1, view.getChildCount());
        return view.getChildAt(0);
    }

    @Test
    public void loadRefreshesOnTheClampedIntervalAndReplacesTheView() {
        startSdk("game-key");
        banner.setInterval(10);
        banner.load();
        Await.until(() -> events.size() == 1);
        View first = sdkView();

        passSeconds(29);
        assertEquals(1, requests());
        passSeconds(1);
        Await.until(() -> events.size() == 2);
        assertEquals(Arrays.asList("load AdMob", "load AdMob"), events);
        assertNotSame(first, sdkView());

        banner.getView().setVisibility(View.INVISIBLE);
        passSeconds(30);
        assertEquals(2, requests());
        banner.getView().setVisibility(View.VISIBLE);

        banner.onPause();
        passSeconds(120);
        assertEquals(2, requests());
        banner.onResume();
        Await.until(() -> events.size() == 3);
    }

    @Test
    public void longIntervalIsClampedTo120Seconds() {
        startSdk("game-key");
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
        passSeconds(240);
        assertEquals(1, requests());
        assertTrue(sdkView().isShown());
    }

    @Test
    public void loadBeforeTheSdkStartedReports100() {
        startSdk("no-such-key");
        banner.load();
        banner.onceload();
        assertEquals(Arrays.asList("fail 100", "fail 100"), events);
        assertEquals(0, requests());
    }
}
