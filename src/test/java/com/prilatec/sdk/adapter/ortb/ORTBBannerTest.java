/*
 * Drives ORTB banners from the bid request through rendering, impression, click and failure. load
 * gets the zone's served entries, puts a fresh AdViewModule into the activity, records listener
 * callbacks as strings, and waits until there is either an event or the adapter's web view.
 * webView reads private fields by reflection to find that view. The tests then fire the
 * WebViewClient and the JavaScript bridge callbacks themselves, and they check what the server
 * received through received. events is kept across load calls within a test and is cleared only
 * explicitly.
 */
package com.prilatec.sdk.adapter.ortb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import bidserver.BidServer;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.defined.ADS;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** ORTB banners through AdViewModule; the test plays the page's part (Robolectric runs no JavaScript). */
@RunWith(RobolectricTestRunner.class)
public class ORTBBannerTest {
    private BidServer server;
    private Activity activity;
    private AdViewModule module;
    private List<AdEntry> entries;
    /**
     * Listener events in arrival order, such as "load ORTB" or "fail 301".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        server = BidServer.start("src/test/data/ortb.json");
        Await.started(RuntimeEnvironment.getApplication(), "app-ortb");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Loads the zone's banner; its web view once the bid came, or null after a listener event. */
    private WebView load(String zone) {
        // Saved in a field so tests can compare the bid request's ids with the served entry's ssid
        // and adid.
        entries = Await.served(ADS.ADTYPE.TYPE_BANNER, zone, activity);
        module = new AdViewModule(activity);
        activity.setContentView(module);
        module.setAdViewListener(new AdViewListener() {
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
        });
        // A fresh AdEntry carries only the zone id; the served list supplies the waterfall.
        module.load(new AdEntry(zone), entries);
        // The wait ends on whichever happens first, so the result is null when a failure event
        // arrives before any web view exists, as in the no-bid test.
        Await.until(() -> !events.isEmpty() || webView() != null);
        return webView();
    }

    private WebView webView() {
        try {
            // The field names must match the private fields of AdViewModule and AdViewORTBAdapter;
            // a rename makes the lookup throw, and that is turned into a test failure.
            Field adapter = AdViewModule.class.getDeclaredField("adNetworkAdapter");
            adapter.setAccessible(true);
            Field webview = AdViewORTBAdapter.class.getDeclaredField("webview");
            webview.setAccessible(true);
            Object ortb = adapter.get(module);
            // The adapter field is null until the module has picked an adapter, so there is no web
            // view yet.
            return ortb == null ? null : (WebView) webview.get(ortb);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<String> received(String prefix) {
        List<String> paths = new ArrayList<>();
        server.received(prefix).forEach(request -> paths.add(request.path));
        // Sorting makes the assertions independent of the order in which requests reached the
        // server.
        Collections.sort(paths);
        return paths;
    }

    /**
     * Builds a main-frame GET request with a user gesture and no redirect, which is how a user
     * tapping a link in the ad looks to the client.
     */
    private static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void scriptBannerShowsOnceRenderedLogsOneImpressionAndClicks() throws Exception {
        WebView web = load("z-ortb");
        JSONObject bid = server.received("/bid/z-ortb").get(0).json();
        AdEntry entry = entries.get(0);
        // The bid body's requestId must equal the entry's ssid and its device ifa the entry's
        // adid; the size 300x250 and floor 1.0 come from the zone's data.
        assertEquals(Arrays.asList("app-7", "banner", entry.getSsid(), "area-1", "300", "250", "1.0", "Android", entry.getAdid()),
                Arrays.asList(bid.get("appId"), bid.get("type"), bid.get("requestId"), bid.get("areaIdx"), bid.get("width"),
                        bid.get("height"), bid.get("bidfloor"), bid.getJSONObject("device").get("os"), bid.getJSONObject("device").get("ifa")));

        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/ortb_script_banner_view.html", page.getLastLoadedUrl());
        // Both file-URL access settings must stay off, even though the page is loaded from a file
        // URL.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs() || web.getSettings().getAllowUniversalAccessFromFileURLs());
        float density = activity.getResources().getDisplayMetrics().density;
        // The height is 250 dp converted to pixels and truncated; at density 2.0 that is 500.
        assertEquals((int) (250 * density), web.getLayoutParams().height);
        // Firing onPageFinished by hand is what makes the adapter call render with the ad markup,
        // quoted as a JavaScript string literal.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertEquals("render(" + JSONObject.quote("<a href=\"https://shop.example/item\">Shop</a>") + ")", page.getLastEvaluatedJavascript());
        // Nothing is attached to the module until the page reports that it loaded.
        assertEquals(0, module.getChildCount());

        // the page reports twice, from the bridge's thread
        ORTBWebAppInterface bridge = (ORTBWebAppInterface) page.getJavascriptInterface("Android");
        // onAdLoaded is called twice on a separate thread, so the adapter has to post its work to
        // the main looper and ignore the duplicate.
        Thread js = new Thread(() -> {
            bridge.onAdLoaded();
            bridge.onAdLoaded();
        });
        js.start();
        js.join();
        // Runs the tasks posted to the main looper, so the web view is attached and the load event
        // is fired before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(web, ((ViewGroup) module.getChildAt(0)).getChildAt(0));
        // Only one load event for two reports, so the impression is also expected only once.
        assertEquals(Arrays.asList("load ORTB"), events);

        // Returning true means the module handles the tap itself: it fires the click event and
        // starts a VIEW activity for the URL instead of navigating the web view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, tap("https://shop.example/item")));
        assertEquals(Arrays.asList("load ORTB", "click ORTB"), events);
        assertEquals(Uri.parse("https://shop.example/item"), shadowOf(activity).getNextStartedActivity().getData());
        // Click and impression logs are sent asynchronously; after sorting, click comes before
        // impression.
        Await.until(() -> received("/log/").size() >= 2);
        assertEquals(Arrays.asList("/log/click", "/log/impression"), received("/log/"));
        String query = server.received("/log/impression").get(0).query;
        // The impression query must carry the winning price, the DSP name and the request id equal
        // to the entry's ssid.
        assertTrue(query, query.contains("price=1.5") && query.contains("net_name=dsp-one") && query.contains("request_id=" + entry.getSsid()));
    }

    @Test
    public void intentLinkOpensTheInstalledAppElseItsStorePage() {
        WebView web = load("z-ortb");
        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.ItemActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("shopapp");
        // Registers an activity with a VIEW, BROWSABLE, shopapp filter, so only the first package
        // below can resolve the intent link.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(shop, filter);

        List<String> opened = new ArrayList<>();
        for (String app : Arrays.asList("com.example.shop", "com.example.other")) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap("intent://item/7#Intent;scheme=shopapp;package=" + app + ";end")));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            opened.add(intent.getDataString() + " " + intent.getPackage() + " " + intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        }
        // The installed package gets the intent's own data, package and BROWSABLE category; the
        // package with no handler falls back to a market details URL with no package and no
        // category.
        assertEquals(Arrays.asList("shopapp://item/7 com.example.shop true", "market://details?id=com.example.other null false"), opened);
    }

    @Test
    public void videoBannerHandsTheVastToTheVideoPageWhichMayFail() {
        WebView web = load("z-ortb-video");
        ShadowWebView page = shadowOf(web);
        // A video banner loads a different asset page and receives the VAST document through
        // render.
        assertEquals("file:///android_asset/ortb_video_banner_view.html", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().startsWith("render(\"<VAST"));
        ((ORTBWebAppInterface) page.getJavascriptInterface("Android")).onAdFailed("video not played");
        // The failure from the page arrives as a listener event, so the test waits for it.
        Await.until(() -> !events.isEmpty());
        // A failure reported by the page gives error code 301, and nothing is attached to the
        // module.
        assertEquals(Arrays.asList("fail 301"), events);
        assertEquals(0, module.getChildCount());
    }

    @Test
    public void noBidIsANoFillAndAMalformedBidAFailure() throws Exception {
        load("z-ortb-fail");
        // The zone has two entries, and both bid paths are requested before the module gives up.
        assertEquals(Arrays.asList("/bid/z-ortb", "/bid/z-ortb-broken"), received("/bid/"));
        assertEquals(Arrays.asList("fail 301"), events);
        // The SDK logs are posted asynchronously, so the test waits for all four before checking
        // them.
        Await.until(() -> received("/sdklog").size() >= 4);
        List<String> logs = new ArrayList<>();
        for (BidServer.Request log : server.received("/sdklog")) {
            logs.add(log.json().getString("logType"));
        }
        Collections.sort(logs);
        assertEquals(Arrays.asList("fail", "nofill", "noshow", "req"), logs);

        // Cleared so the next load waits for its own event and not for the one already stored.
        events.clear();
        load("z-ortb-nobid");
        // A zone whose bid comes back empty ends with code 111 instead of 301.
        assertEquals(Arrays.asList("fail 111"), events);
    }
}
