/*
 * Drives InterstitialModule end to end under Robolectric. Before each test a local BidServer
 * serves src/test/data/interstitial.json, the SDK is started on a LifecycleActivity with key
 * app-key-1, and the test waits until the Admixer adapter has initialised. Each test loads a
 * zone's served waterfall into a module, whose listener writes every callback into one ordered
 * event list. The test then compares that list with the expected sequence. Posted main-thread work
 * runs only when the test idles Robolectric's looper, so play shows the ad, idles, lets the user
 * act, then idles for ShowingAd.DURATION_MS so the ad plays out.
 */
package com.prilatec.sdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import bidserver.BidServer;

import com.igaworks.ssp.AdPopcornSSP;
import com.prilatec.example.LifecycleActivity;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adapter.admixer.AdmixerAdapter;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShowingAd;

/** Interstitials as an app runs them: SDK start, serving data, InterstitialModule and each network. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialModuleTest {
    /**
     * Every module in a test reports here, in the order the callbacks ran, as strings such as load
     * UnityAds or loadFail 111.
     */
    private final List<String> events = new ArrayList<>();
    private BidServer server;
    private LifecycleActivity activity;

    private final InterstitialListener listener = new InterstitialListener() {
        private void add(String event, BMAdInfo info) {
            events.add(event + " " + info.getAdNetworkName());
        }

        @Override public void onLoadAd(BMAdInfo info) { add("load", info); }
        @Override public void onShowAd(BMAdInfo info) { add("show", info); }
        // A load failure carries no BMAdInfo, so only its error code is recorded; a show failure
        // puts the code before the network, as in showFail 302 UnityAds.
        @Override public void onLoadFailAd(BMAdError error) { events.add("loadFail " + error.getErrorcode()); }
        @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { add("showFail " + error.getErrorcode(), info); }
        @Override public void onCloseAd(BMAdInfo info) { add("close", info); }
        @Override public void onClickAd(BMAdInfo info) { add("click", info); }
    };

    @Before
    public void startSdk() throws Exception {
        server = BidServer.start("src/test/data/interstitial.json");
        activity = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
        Await.started(activity, "app-key-1");
        // Waits on the adapter's static isInitialize flag so that no test reaches Admixer before
        // it has initialised.
        Await.until(() -> AdmixerAdapter.isInitialize);
    }

    @After
    public void stopServer() {
        // Ends any ad still on screen, such as the first ad in showWhileAnotherAdShowsFails, and
        // idle(0) delivers its end callbacks before the server stops.
        ShowingAd.skip();
        idle(0);
        server.stop();
    }

    /**
     * idleFor moves the main looper's clock forward by millis and runs every task due in that
     * time; with 0 it runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private InterstitialModule load(String zone) {
        InterstitialModule module = new InterstitialModule(activity);
        module.setInterstitialListener(listener);
        // The event count is taken before loading and the wait is for one more, the load's
        // outcome, so a second load in the same test waits for its own result rather than the
        // first one's.
        int before = events.size();
        module.load(new AdEntry(zone), Await.served(ADS.ADTYPE.TYPE_INTERSTITIAL, zone, activity));
        Await.until(() -> events.size() > before);
        return module;
    }

    private List<String> play(String zone, Runnable user) {
        load(zone).show();
        idle(0);
        // The user acts only after idle(0) has delivered the show, while the ad is on screen.
        user.run();
        idle(ShowingAd.DURATION_MS);
        return events;
    }

    @Test
    public void unityAdsIsShownClickedAndClosed() {
        assertEquals(Arrays.asList("load UnityAds", "show UnityAds", "click UnityAds", "close UnityAds"),
                play("inter-unity", ShowingAd::click));
    }

    @Test
    public void adPopcornFillsAfterAMalformedAdcodeAndANoFill() throws Exception {
        assertEquals(Arrays.asList("load AdPopcorn", "show AdPopcorn", "click AdPopcorn", "close AdPopcorn"),
                play("inter-adpopcorn", ShowingAd::click));
        Await.until(() -> server.received("/sdklog").size() == 7);
        List<String> types = new ArrayList<>();
        for (BidServer.Request log : server.received("/sdklog")) {
            types.add(log.json().getString("logType"));
        }
        // Sorted so the check covers which seven logs arrived, not the order in which they reached
        // the server; they include one fail and one nofill beside the two req.
        Collections.sort(types);
        assertEquals(Arrays.asList("click", "fail", "load", "nofill", "req", "req", "show"), types);
    }

    @Test
    public void adPopcornIsToldTheUserConsented() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", "1111111111").commit();
        new Consent(activity).checkIABConsent();
        load("inter-adpopcorn");
        assertEquals(Boolean.TRUE, AdPopcornSSP.gdprConsent);
    }

    @Test
    public void admixerIsShownAndClosed() {
        assertEquals(Arrays.asList("load Admixer", "show Admixer", "close Admixer"), play("inter-admixer", () -> { }));
    }

    @Test
    public void waterfallMovesOnPastAnUnknownNetworkAndANoFill() {
        load("inter-waterfall");
        assertEquals(Arrays.asList("load Admixer"), events);
    }

    @Test
    public void allNoFillsEndWith111() {
        load("inter-nofill");
        assertEquals(Arrays.asList("loadFail 111"), events);
    }

    @Test
    public void showWhileAnotherAdShowsFails() {
        InterstitialModule first = load("inter-unity");
        InterstitialModule second = load("inter-unity");
        first.show();
        second.show();
        idle(0);
        assertEquals(Arrays.asList("load UnityAds", "load UnityAds", "show UnityAds", "showFail 302 UnityAds"), events);
    }
}
