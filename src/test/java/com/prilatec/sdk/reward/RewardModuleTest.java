/*
 * Drives RewardModule end to end under Robolectric, in the same way as the interstitial tests,
 * with src/test/data/reward.json as serving data. The SDK is started on one LifecycleActivity, and
 * once Admixer has initialised, the modules are built on a second one. Each listener callback
 * becomes a string of event, network and zone id in one ordered list. expected builds the matching
 * list, so a test names only the network, the zone and the events. Main-thread callbacks run only
 * when the test idles the looper, which is how a shown ad is made to play out.
 */
package com.prilatec.sdk.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bidserver.BidServer;

import com.prilatec.example.LifecycleActivity;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adapter.admixer.AdmixerAdapter;
import com.prilatec.sdk.defined.ADS;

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

/** Rewarded ads as an app runs them: SDK start, serving data, RewardModule and each network. */
@RunWith(RobolectricTestRunner.class)
public class RewardModuleTest {
    private final List<String> events = new ArrayList<>();
    private BidServer server;
    private LifecycleActivity activity;

    private final RewardListener listener = new RewardListener() {
        private void add(String event, BMAdInfo info) {
            // The zone comes from the BMAdInfo, so a waterfall reports the entry that filled:
            // loading reward-waterfall records load Fyber real-3.
            events.add(event + " " + info.getAdNetworkName() + " " + info.getZoneId());
        }

        @Override public void onLoadAd(BMAdInfo info) { add("load", info); }
        @Override public void onShowAd(BMAdInfo info) { add("show", info); }
        @Override public void onLoadFailAd(BMAdError error) { events.add("loadFail " + error.getErrorcode()); }
        @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { add("showFail " + error.getErrorcode(), info); }
        @Override public void onCompleteAd(BMAdInfo info) { add("complete", info); }
        @Override public void onCloseAd(BMAdInfo info) { add("close", info); }
        @Override public void onClickAd(BMAdInfo info) { add("click", info); }
        @Override public void onSkipAd(BMAdInfo info) { add("skip", info); }
    };

    @Before
    public void startSdk() throws Exception {
        server = BidServer.start("src/test/data/reward.json");
        Await.started(Robolectric.setupActivity(LifecycleActivity.class), "app-key-1");
        Await.until(() -> AdmixerAdapter.isInitialize);
        activity = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        ShowingAd.skip();
        idle(0);
        server.stop();
    }

    /** Loads the zone's waterfall, as served, into a new module and waits for the outcome. */
    private RewardModule load(String zone) {
        RewardModule module = new RewardModule(activity);
        module.setRewardListener(listener);
        int before = events.size();
        module.load(new AdEntry(zone), Await.served(ADS.ADTYPE.TYPE_REWARD, zone, activity));
        // Returns once the first new event, load or loadFail, arrives; later callbacks still land
        // in events.
        Await.until(() -> events.size() > before);
        return module;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Loads and shows the zone's ad; the user acts while it plays, then it plays out. */
    private List<String> play(String zone, Runnable user) {
        load(zone).show();
        idle(0);
        user.run();
        idle(ShowingAd.DURATION_MS);
        return events;
    }

    /**
     * Pairs each event name with the network and zone in that order, so expected("Fyber",
     * "real-3", "load") gives [load Fyber real-3]; with no names it gives an empty list.
     */
    private static List<String> expected(String network, String zone, String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name + " " + network + " " + zone);
        }
        return list;
    }

    @Test
    public void unityAdsIsClickedAndCompleted() {
        assertEquals(expected("UnityAds", "reward-unity", "load", "show", "click", "complete", "close"),
                play("reward-unity", ShowingAd::click));
    }

    @Test
    public void applovinIsClickedAndSkipped() {
        assertEquals(expected("Applovin", "reward-applovin", "load", "show", "click", "skip", "close"),
                play("reward-applovin", () -> {
                    // Skipping after the click ends the ad early, so the expected list has skip
                    // before close and no complete.
                    ShowingAd.click();
                    ShowingAd.skip();
                }));
    }

    @Test
    public void fyberIsCompleted() {
        assertEquals(expected("Fyber", "reward-fyber", "load", "show", "complete", "close"),
                play("reward-fyber", () -> { }));
    }

    @Test
    public void fyberAdLoadedBeforeAPauseShowsAfterTheResume() {
        // Pause and resume fall between load and show, and the ad loaded before the pause must
        // still show and complete; the one idle(DURATION_MS) both delivers the show and plays the
        // ad out.
        RewardModule module = load("reward-fyber");
        module.onPause();
        module.onResume();
        module.show();
        idle(ShowingAd.DURATION_MS);
        assertEquals(expected("Fyber", "reward-fyber", "load", "show", "complete", "close"), events);
    }

    @Test
    public void admixerIsCompleted() {
        assertEquals(expected("Admixer", "reward-admixer", "load", "show", "complete", "close"),
                play("reward-admixer", () -> { }));
    }

    @Test
    public void waterfallMovesOnPastAnUnknownNetworkAndANoFill() {
        load("reward-waterfall");
        assertEquals(expected("Fyber", "real-3", "load"), events);
    }

    @Test
    public void allFailedEndsWith111AfterANoFillElse301() {
        load("reward-nofill");
        assertEquals(Arrays.asList("loadFail 111"), events);
        // Cleared so the second assertion sees only the reward-fail load, whose failure gives 301
        // instead of 111.
        events.clear();
        load("reward-fail");
        assertEquals(Arrays.asList("loadFail 301"), events);
    }

    @Test
    public void showWhileAnotherRewardedAdShowsFailsWith302() {
        RewardModule first = load("reward-unity");
        RewardModule second = load("reward-applovin");
        first.show();
        // Unlike the interstitial case, the looper idles between the two shows, so the first ad is
        // already on screen when the second is asked for; the 302 failure therefore lands before
        // the first ad's complete and close.
        idle(0);
        second.show();
        idle(ShowingAd.DURATION_MS);
        assertEquals(Arrays.asList("load UnityAds reward-unity", "load Applovin reward-applovin", "show UnityAds reward-unity",
                "showFail 302 Applovin reward-applovin", "complete UnityAds reward-unity", "close UnityAds reward-unity"), events);
    }
}
