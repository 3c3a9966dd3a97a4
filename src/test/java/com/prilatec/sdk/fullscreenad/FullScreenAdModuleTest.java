/*
 * Checks that FullScreenAdModule sends each zone through the interstitial or the reward flow,
 * based on the zone data in interstitial.json. load builds a module for the zone, records every
 * callback as "event network type", calls load and waits for one more event. loadTwiceAndPlay then
 * loads again, shows the ad and advances the main looper clock by ShowingAd.DURATION_MS, so the ad
 * plays through completion and close. Events accumulate across helper calls within a test, so each
 * test checks the full sequence.
 */
package com.prilatec.sdk.fullscreenad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bidserver.BidServer;

import com.prilatec.example.LifecycleActivity;
import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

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

import standin.ShowingAd;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdModuleTest {
    private final List<String> events = new ArrayList<>();
    private BidServer server;
    private LifecycleActivity activity;

    private final FullScreenAdListener listener = new FullScreenAdListener() {
        private void add(String event, BMAdInfo info) {
            events.add(event + " " + info.getAdNetworkName() + " " + info.getAdType());
        }

        @Override public void onLoadAd(BMAdInfo info) { add("load", info); }
        @Override public void onShowAd(BMAdInfo info) { add("show", info); }
        @Override public void onLoadFailAd(BMAdError error) { events.add("loadFail " + error.getErrorcode()); }
        @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { add("showFail", info); }
        @Override public void onCompleteAd(BMAdInfo info) { add("complete", info); }
        @Override public void onCloseAd(BMAdInfo info) { add("close", info); }
        @Override public void onClickAd(BMAdInfo info) { add("click", info); }
        @Override public void onSkipAd(BMAdInfo info) { add("skip", info); }
    };

    @Before
    public void startSdk() throws Exception {
        server = BidServer.start("src/test/data/interstitial.json");
        activity = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
        Await.started(activity, "app-key-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FullScreenAdModule load(String zone) {
        FullScreenAdModule module = new FullScreenAdModule(activity);
        module.setAdInfo(zone);
        module.setFullScreenAdListener(listener);
        // Counting before loading makes the wait end only on a new event, even when several loads
        // run in one test.
        int before = events.size();
        module.load();
        Await.until(() -> events.size() > before);
        return module;
    }

    private List<String> loadTwiceAndPlay(String zone) {
        FullScreenAdModule module = load(zone);
        // This second load is not awaited, yet the expected list shows its load event arriving
        // before show.
        module.load();
        module.show();
        // Runs the delayed tasks posted for the ad's playing time, which produce the complete and
        // close events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShowingAd.DURATION_MS));
        return events;
    }

    @Test
    public void interstitialZoneGoesThroughTheInterstitialModule() {
        assertEquals(Arrays.asList("load UnityAds interstitial", "load UnityAds interstitial", "show UnityAds interstitial",
                "complete UnityAds interstitial", "close UnityAds interstitial"), loadTwiceAndPlay("full-inter"));
    }

    @Test
    public void rewardZoneGoesThroughTheRewardModule() {
        assertEquals(Arrays.asList("load Fyber reward", "load Fyber reward", "show Fyber reward",
                "complete Fyber reward", "close Fyber reward"), loadTwiceAndPlay("full-reward"));
    }

    @Test
    public void loadAfterDestroyRequestsANewAdThatShows() {
        FullScreenAdModule module = load("full-reward");
        // After destroy, load must request a new ad; the wait for more than one event covers that
        // second load.
        module.destroy();
        module.load();
        Await.until(() -> events.size() > 1);
        module.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShowingAd.DURATION_MS));
        assertEquals(Arrays.asList("load Fyber reward", "load Fyber reward", "show Fyber reward",
                "complete Fyber reward", "close Fyber reward"), events);
    }

    @Test
    public void unknownZoneEmptyListAndUnsupportedFormatFailWith113() {
        // An unknown zone, an empty entry list and a banner-format zone each fail with code 113;
        // each load waits for its own event.
        load("no-such-zone");
        load("full-empty");
        load("full-banner");
        assertEquals(Arrays.asList("loadFail 113", "loadFail 113", "loadFail 113"), events);
    }
}
