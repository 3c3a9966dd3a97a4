/*
 * Each test serves banner.json from a local bid server, starts the SDK with app-banner, waits for
 * Admixer to initialise and builds a new activity. banner and nativeAd clear events, create a
 * module, load it with the zone's served entries and wait for the first listener event. loadedView
 * takes the ad out of the centred RelativeLayout that the module wraps it in. logs keeps the
 * server's /sdklog posts for one zone and returns their types sorted; tests poll it because the
 * logs arrive asynchronously.
 */
package com.prilatec.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bidserver.BidServer;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adapter.admixer.AdmixerAdapter;
import com.prilatec.sdk.adapter.admob.AdMobAdapter;
import com.prilatec.sdk.adapter.adpopcorn.R;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Banners and native ads, from the SDK start and the zone's serving data to the stand-in networks. */
@RunWith(RobolectricTestRunner.class)
public class BannerAndNativeTest {
    private BidServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * One listener shared by banner and native modules, recording events as "load Network", "fail
     * code" or "click Network".
     */
    private final AdViewListener listener = new AdViewListener() {
        @Override
        public void onLoadAd(BMAdInfo info) {
            events.add("load " + info.getAdNetworkName());
        }

        @Override
        public void onLoadFailAd(BMAdError error) {
            events.add("fail " + error.getErrorcode());
        }

        @Override
        public void onClickAd(BMAdInfo info) {
            events.add("click " + info.getAdNetworkName());
        }
    };

    @Before
    public void startSdk() throws Exception {
        server = BidServer.start("src/test/data/banner.json");
        assertTrue(Await.started(RuntimeEnvironment.getApplication(), "app-banner"));
        // Admixer banners can load only after Admixer has initialised, so every test waits for it
        // here.
        Await.until(() -> AdmixerAdapter.isInitialize);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<AdEntry> entries(String zone, ADS.ADTYPE type) {
        return Await.served(type, zone, activity);
    }

    /** The log types the server received for the zone, sorted. */
    private List<String> logs(String zone) {
        List<String> types = new ArrayList<>();
        for (BidServer.Request request : server.received("/sdklog")) {
            try {
                JSONObject log = request.json();
                // Other zones' logs go to the same server, so only this zone's logs are kept.
                if (zone.equals(log.getString("zoneid"))) {
                    types.add(log.getString("logType"));
                }
            } catch (Exception e) {
                // Checked JSON errors are rethrown as AssertionError so this helper can be called
                // from the polling lambdas.
                throw new AssertionError(e);
            }
        }
        Collections.sort(types);
        return types;
    }

    private AdViewModule banner(String zone, boolean firstRequest) {
        // Cleared so the wait below ends only on this load's event.
        events.clear();
        AdViewModule module = new AdViewModule(activity);
        activity.setContentView(module);
        module.setAdViewListener(listener);
        // The module receives the first-request flag; the collapsible test relies on it.
        module.setFirstAdRequest(firstRequest);
        module.load(new AdEntry(zone), entries(zone, ADS.ADTYPE.TYPE_BANNER));
        Await.until(() -> !events.isEmpty());
        return module;
    }

    private View loadedView(AdViewModule module) {
        // Exactly one child is expected: the centred wrapper that holds the ad.
        assertEquals(1, module.getChildCount());
        RelativeLayout container = (RelativeLayout) module.getChildAt(0);
        assertEquals(Gravity.CENTER, container.getGravity());
        return container.getChildAt(0);
    }

    private void bannerLoadsCentredAndClicks(String zone, String network, Class<? extends View> viewType) {
        View ad = loadedView(banner(zone, true));
        assertEquals(Arrays.asList("load " + network), events);
        assertTrue(viewType.isInstance(ad));
        assertTrue(ad.performClick());
        assertEquals(Arrays.asList("load " + network, "click " + network), events);
        // A successful zone must log exactly one load and one click, shown here sorted.
        Await.until(() -> logs(zone).equals(Arrays.asList("click", "load")));
    }

    @Test
    public void admobBanner() {
        bannerLoadsCentredAndClicks("z-admob", "AdMob", AdView.class);
    }

    @Test
    public void adManagerBanner() {
        bannerLoadsCentredAndClicks("z-admanager", "AdManager", AdManagerAdView.class);
    }

    @Test
    public void unityAdsBanner() {
        bannerLoadsCentredAndClicks("z-unity", "UnityAds", BannerView.class);
    }

    @Test
    public void unityAdsBannerFirstLoadWaitsForTheSdkToInitialise() throws Exception {
        // Setting the SDK's static flag to false makes the adapter wait for Unity Ads to
        // initialise before the first banner.
        Field initialized = UnityAds.class.getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false); // a fresh app session
        bannerLoadsCentredAndClicks("z-unity", "UnityAds", BannerView.class);
    }

    @Test
    public void admixerBanner() {
        bannerLoadsCentredAndClicks("z-admixer", "Admixer", com.mitetix.admixerssp.ads.AdView.class);
    }

    @Test
    public void adPopcornBanner() {
        bannerLoadsCentredAndClicks("z-adpopcorn", "AdPopcorn", AdPopcornSSPBannerAd.class);
    }

    @Test
    public void unknownNetworkAndNoFillsMoveToTheNextEntry() {
        // The failover zone's waterfall holds an unknown network and two no-fills before the
        // AdPopcorn entry, which loads.
        assertTrue(loadedView(banner("z-failover", true)) instanceof AdPopcornSSPBannerAd);
        assertEquals(Arrays.asList("load AdPopcorn"), events);
        Await.until(() -> logs("z-failover").size() >= 7);
        // Three requests for the three networks asked, two no-fills, one failure and one load; the
        // unknown network is not counted as a request.
        assertEquals(Arrays.asList("fail", "load", "nofill", "nofill", "req", "req", "req"), logs("z-failover"));
    }

    @Test
    public void allEntriesFailedReportsTheLastFailure() {
        AdViewModule module = banner("z-allfail", true);
        // Every entry failed, so the single event reports the last failure's code, 111, and
        // nothing is attached.
        assertEquals(Arrays.asList("fail 111"), events);
        assertEquals(0, module.getChildCount());
        Await.until(() -> logs("z-allfail").size() >= 4);
        assertEquals(Arrays.asList("fail", "nofill", "noshow", "req"), logs("z-allfail"));
    }

    private boolean collapsible(boolean firstRequest) {
        // Loads the collapse zone and reports whether AdMob was asked for a collapsible banner.
        return ((AdView) loadedView(banner("z-collapse", firstRequest))).isCollapsible();
    }

    @Test
    public void admobAsksForACollapsibleBannerOnceAZoneUntilReset() {
        AdMobAdapter admob = new AdMobAdapter(activity);
        // reset clears the per-zone record, so the next first request asks for a collapsible
        // banner.
        admob.reset();
        assertTrue(collapsible(true));
        // Trace: after reset the first request gives true; a second first request gives false
        // because the zone has already used its turn; after another reset, a request with
        // firstRequest false gives false without using the turn, so the next first request gives
        // true again.
        assertFalse(collapsible(true));
        admob.reset();
        assertFalse(collapsible(false));
        assertTrue(collapsible(true));
    }

    private NativeAdModule nativeAd(String zone, ViewGroup container) {
        events.clear();
        NativeAdModule module = new NativeAdModule(activity, container);
        module.setAdViewListener(listener);
        module.load(new AdEntry(zone), entries(zone, ADS.ADTYPE.TYPE_NATIVE));
        Await.until(() -> !events.isEmpty());
        return module;
    }

    @Test
    public void nativeAdGoesIntoTheAppsContainerAfterANoFill() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NativeAdModule module = nativeAd("z-native", container);
        assertEquals(Arrays.asList("load AdPopcorn"), events);
        // The click lands on the native layout that was put into the app's own container.
        assertTrue(container.findViewById(R.id.gfp_native_simple_ad).performClick());
        assertEquals(Arrays.asList("load AdPopcorn", "click AdPopcorn"), events);

        events.clear();
        // Loading again on the same module must replace the previous ad and not stack it, as the
        // child counts below show.
        module.load(new AdEntry("z-native"), entries("z-native", ADS.ADTYPE.TYPE_NATIVE));
        Await.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("load AdPopcorn"), events);
        assertEquals(1, container.getChildCount());
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }

    /** The user's GDPR choice as a consent platform stores it, then as the SDK reads it. */
    private void userConsents(boolean yes) {
        // commit writes synchronously, so checkIABConsent reads the new values at once.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", yes ? "1111111111" : "0000000000").commit();
        new Consent(activity).checkIABConsent();
    }

    @Test
    public void adPopcornBannerAndNativeAdPassOnTheUsersGdprChoice() {
        userConsents(true);
        banner("z-adpopcorn", true);
        // The SDK passes the choice on through the static field before its request.
        assertEquals(Boolean.TRUE, AdPopcornSSP.gdprConsent);
        nativeAd("z-native-nofill", new FrameLayout(activity));
        assertEquals(Boolean.TRUE, AdPopcornSSP.gdprConsent);
        userConsents(false);
        // The updated choice is passed on even when the zone ends in a no-fill.
        nativeAd("z-native-nofill", new FrameLayout(activity));
        assertEquals(Boolean.FALSE, AdPopcornSSP.gdprConsent);
    }

    @Test
    public void nativeAdWithNoFillAnywhereFails() {
        FrameLayout container = new FrameLayout(activity);
        nativeAd("z-native-nofill", container);
        // No network filled, so the failure code is 111 and the container stays empty.
        assertEquals(Arrays.asList("fail 111"), events);
        assertEquals(0, container.getChildCount());
    }
}
