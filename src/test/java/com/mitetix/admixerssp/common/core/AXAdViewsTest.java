/*
 * Exercises the native and video ad views through their sendCommand entry point against a local
 * bid server started from a JSON file. That server serves ad responses, images, VAST documents and
 * tracking endpoints, and it records each request it receives. Each loader sets the view as the
 * activity's content, passes the Events listener with command 1, then the activity and a request
 * JSON with command 3. The views call responseAXEvent back, so event names with codes and their
 * extras land in two parallel lists. Tests wait with Await.until, which idles the main looper,
 * then check rendered text, server requests, started intents and event order; Glide is torn down
 * after each test so the next one gets a fresh instance.
 */
package com.mitetix.admixerssp.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bidserver.BidServer;

import com.bumptech.glide.Glide;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixerssp.common.nativeads.NativeMainAdView;
import com.mitetix.admixerssp.common.util.PreferenceUtils;
import com.prilatec.sdk.Await;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AXAdViewsTest {
    /** The listener the views call by reflection; it records each event as "name code". */
    public static class Events {
        final List<String> events = new ArrayList<>();
        /**
         * Filled in step with events, so extras.get(i) is the extra of the callback at
         * events.get(i).
         */
        final List<Object> extras = new ArrayList<>();

        /**
         * Appends to both lists on every call, which keeps their indexes aligned.
         */
        public void responseAXEvent(Object sender, String event, Integer code, Object extra) {
            events.add(event + " " + code);
            extras.add(extra);
        }
    }

    private final Events listener = new Events();
    private BidServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BidServer.start("src/test/data/admixer.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        Glide.tearDown();
    }

    private int id(String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return activity.getResources().getIdentifier(name, type, "com.prilatec.sdk");
    }

    private AXAdNativeView loadNative(JSONObject request) {
        AXAdNativeView view = new AXAdNativeView(activity);
        activity.setContentView(view);
        // Command 1 is sent before command 3 so the listener is in place when the load's callbacks
        // arrive.
        view.sendCommand(1, listener, null);
        view.sendCommand(3, activity, request);
        return view;
    }

    private JSONObject nativeRequest(String adUnit) throws Exception {
        // The binder maps each asset to a view id in the admixer_native_ad layout and is put into
        // the JSON as an object, not as text.
        NativeAdViewBinder binder = new NativeAdViewBinder.Builder(id("layout", "admixer_native_ad"))
                .setTitleId(id("id", "admixer_native_title")).setDescriptionId(id("id", "admixer_native_description"))
                .setCtaId(id("id", "admixer_native_cta")).setAdvertiserId(id("id", "admixer_native_advertiser"))
                .setIconImageId(id("id", "admixer_native_icon")).setMainViewId(id("id", "admixer_native_main")).build();
        return new JSONObject().put("media_key", "media-1").put("adunit_id", adUnit)
                .put("width", 320).put("height", 250).put("nativeViewBinder", binder);
    }

    private String text(AXAdNativeView view, String name) {
        return ((TextView) view.findViewById(id("id", name))).getText().toString();
    }

    @Test
    public void nativeAdIsRenderedCountedAndClicked() throws Exception {
        AXAdNativeView view = loadNative(nativeRequest("native-1"));
        // onReceivedAd with code 0 marks a successful load; text and images are checked only after
        // it.
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        assertEquals("Warm socks", text(view, "admixer_native_title"));
        assertEquals("Wool socks for cold days", text(view, "admixer_native_description"));
        assertEquals("Sock Co.", text(view, "admixer_native_advertiser"));
        assertEquals("Shop now", text(view, "admixer_native_cta"));
        assertNotNull(((ImageView) view.findViewById(id("id", "admixer_native_icon"))).getDrawable());
        assertNotNull(((NativeMainAdView) view.findViewById(id("id", "admixer_native_main"))).getImageView().getDrawable());
        // Two image requests: one for the icon and one for the main image.
        assertEquals(2, server.received("/admixer/image/").size());

        // Drawing the view onto an off-screen bitmap is what leads to the imp-1 tracking request
        // and onDisplayedAd here.
        view.draw(new Canvas(Bitmap.createBitmap(320, 250, Bitmap.Config.ARGB_8888)));
        Await.until(() -> server.received("/admixer/track/imp-1").size() == 1);
        assertTrue(listener.events.contains("onDisplayedAd 0"));

        // Clicking the call-to-action starts an activity with the ad's landing URL, reports
        // onClickedAd as the latest event, and hits the click-1 tracker.
        view.findViewById(id("id", "admixer_native_cta")).performClick();
        assertEquals("https://shop.example/socks", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("onClickedAd 0", listener.events.get(listener.events.size() - 1));
        Await.until(() -> server.received("/admixer/track/click-1").size() == 1);

        // Command 6 returns the request JSON that was loaded, and after command 4 the view has no
        // children.
        assertEquals("native-1", ((JSONObject) view.sendCommand(6, null, null)).getString("adunit_id"));
        view.sendCommand(4, null, null);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void nativeRequestFailures() throws Exception {
        // A request without adunit_id fails at once with code 1 and the extra Error Parsing Ad
        // Info, before any request is made.
        loadNative(new JSONObject().put("media_key", "media-1"));
        assertEquals(List.of("onFailedToReceiveAd 1"), listener.events);
        assertEquals("Error Parsing Ad Info", listener.extras.get(0));

        // native-9 comes back as a failure with code 404, and its extra names the unit.
        loadNative(nativeRequest("native-9"));
        Await.until(() -> listener.events.size() == 2);
        assertEquals("onFailedToReceiveAd 404", listener.events.get(1));
        assertTrue(String.valueOf(listener.extras.get(1)).contains("native-9"));
    }

    @Test
    public void inlineVastAdIsReceivedOnce() throws Exception {
        AXAdNativeView view = loadNative(nativeRequest("vast-1"));
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        // The VAST ad reports onReceivedAd exactly once, and its main view holds an AXAdVideoView
        // instead of an image.
        assertEquals(List.of("onReceivedAd 0"), listener.events);
        assertTrue(((NativeMainAdView) view.findViewById(id("id", "admixer_native_main"))).getChildAt(0) instanceof AXAdVideoView);
    }

    @Test
    public void adLoadedAfterAStopSendsItsImpression() throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 250, Bitmap.Config.ARGB_8888));
        AXAdNativeView view = loadNative(nativeRequest("vast-1"));
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        // The first draw gives the VAST ad its onDisplayedAd; command 4 then stops it, and
        // commands 1 and 3 load native-1 into the same view.
        view.draw(canvas);
        view.sendCommand(4, null, null);
        view.sendCommand(1, listener, null);
        view.sendCommand(3, activity, nativeRequest("native-1"));
        // Three events mean received, displayed, received; the second draw must then add the
        // second onDisplayedAd and the imp-1 request.
        Await.until(() -> listener.events.size() == 3);
        view.draw(canvas);
        Await.until(() -> server.received("/admixer/track/imp-1").size() == 1);
        assertEquals(List.of("onReceivedAd 0", "onDisplayedAd 0", "onReceivedAd 0", "onDisplayedAd 0"), listener.events);
        // The two onDisplayedAd extras differ: true for the VAST ad, false for native-1.
        assertEquals(Arrays.asList(null, true, null, false), listener.extras);
    }

    @Test
    public void stoppedAdSendsNoSecondImpression() throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 250, Bitmap.Config.ARGB_8888));
        AXAdNativeView view = loadNative(nativeRequest("native-1"));
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        view.draw(canvas);
        view.sendCommand(4, null, null);
        // This draw comes after command 4, so it must not count a second impression even though
        // native-1 loads again afterwards.
        view.draw(canvas);
        view.sendCommand(1, listener, null);
        view.sendCommand(3, activity, nativeRequest("native-1"));
        Await.until(() -> listener.events.size() == 3);
        // Waiting for the third event leaves the reload time to finish, and imp-1 must still have
        // been hit only once.
        assertEquals(1, server.received("/admixer/track/imp-1").size());
    }

    @Test
    public void textOnlyAdIsShown() throws Exception {
        AXAdNativeView view = loadNative(nativeRequest("text-1"));
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        // A text-only ad still shows the first child and fills in its title.
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        assertEquals("Plain words", text(view, "admixer_native_title"));
    }

    @Test
    public void adHiddenByAFailedImageIsNotDisplayed() throws Exception {
        AXAdNativeView view = loadNative(nativeRequest("broken-1"));
        // A failed image makes the load report onFailedToReceiveAd with code 1, and a later draw
        // adds no onDisplayedAd.
        Await.until(() -> listener.events.contains("onFailedToReceiveAd 1"));
        view.draw(new Canvas(Bitmap.createBitmap(320, 250, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of("onFailedToReceiveAd 1"), listener.events);
    }

    @Test
    public void wrapperAdResolvesToItsVideo() throws Exception {
        AXAdNativeView view = loadNative(nativeRequest("wrap-1"));
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        // The wrapper's ad tag is followed to video-1 exactly once; clicking the resulting video
        // opens its click-through.
        assertEquals(1, server.received("/admixer/vast/video-1").size());
        ((NativeMainAdView) view.findViewById(id("id", "admixer_native_main"))).getChildAt(0).performClick();
        assertEquals("https://shop.example/video", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void wrapperWhoseAdTagAnswersNoBodyShowsItsMainImage() throws Exception {
        // Answers every /vast request with 404 and, as the -1 length means, no body; the ad must
        // still be received and show its main image.
        HttpServer adServer = HttpServer.create(new InetSocketAddress("localhost", 8404), 0);
        adServer.createContext("/vast", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        adServer.start();
        try {
            AXAdNativeView view = loadNative(nativeRequest("wrap-2"));
            Await.until(() -> listener.events.contains("onReceivedAd 0"));
            Await.until(() -> ((NativeMainAdView) view.findViewById(id("id", "admixer_native_main"))).getImageView().getDrawable() != null);
        } finally {
            // stop(0) in finally frees port 8404 even when a wait above times out.
            adServer.stop(0);
        }
    }

    @Test
    public void unparsableAdIsReportedToMonitoring() throws Exception {
        // Initializing stores monitoring_type 1 in preferences; the test waits for that before
        // loading so that the failure gets reported.
        AdMixer.getInstance().initialize(activity, "media-1", new ArrayList<>());
        Await.until(() -> PreferenceUtils.getIntValue(activity, "monitoring_type", 0) == 1);
        loadNative(nativeRequest("bad-1"));
        Await.until(() -> server.received("/admixer/report").size() == 1);
        JSONObject report = server.received("/admixer/report").get(0).json();
        assertEquals("bad-1", report.getString("adunit_id"));
        // The unparsable asset is reported with its unit and message, while the listener sees code
        // 0 on the failure.
        assertEquals("Native Asset parserError", report.getString("error_message"));
        assertEquals(List.of("onFailedToReceiveAd 0"), listener.events);
    }

    @Test
    public void malformedRequestIsReportedToMonitoring() throws Exception {
        AdMixer.getInstance().initialize(activity, "media-1", new ArrayList<>());
        Await.until(() -> PreferenceUtils.getIntValue(activity, "monitoring_type", 0) == 1);
        // The request lacks width, height and binder; it is reported with its unit id and fails
        // with code 1.
        loadNative(new JSONObject().put("media_key", "media-1").put("adunit_id", "native-1"));
        Await.until(() -> server.received("/admixer/report").size() == 1);
        assertEquals("native-1", server.received("/admixer/report").get(0).json().getString("adunit_id"));
        assertEquals(List.of("onFailedToReceiveAd 1"), listener.events);
    }

    private AXAdVideo loadVideo() throws Exception {
        AXAdVideo video = new AXAdVideo(activity);
        activity.setContentView(video);
        video.sendCommand(1, listener, null);
        // The video view's command 3 request carries size, interstitial flag, video type and
        // placement in place of a binder.
        video.sendCommand(3, activity, new JSONObject().put("media_key", "media-1").put("adunit_id", "video-1")
                .put("width", 320).put("height", 180).put("isInterstitial", 0).put("videoType", "instream")
                .put("videoPlacement", "main"));
        Await.until(() -> listener.events.contains("onReceivedAd 0"));
        return video;
    }

    @Test
    public void videoAdPlaysToTheEndAndCloses() throws Exception {
        AXAdVideo video = loadVideo();
        assertTrue(video.getChildAt(0) instanceof AXAdVideoView);
        // For video, onDisplayedAd follows onReceivedAd without any draw.
        assertEquals(List.of("onReceivedAd 0", "onDisplayedAd 0"), listener.events);

        // Fifteen seconds of looper time play the video out, giving completion and then close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(List.of("onReceivedAd 0", "onDisplayedAd 0", "onCompletion 0", "onClosedAd 0"), listener.events);
    }

    @Test
    public void pausedVideoWaitsAndReportsClickAndSkip() throws Exception {
        AXAdVideo video = loadVideo();
        // After command 7, twenty seconds of looper time bring no completion.
        video.sendCommand(7, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(listener.events.contains("onCompletion 0"));

        AXAdVideoView player = (AXAdVideoView) video.getChildAt(0);
        player.performClick();
        assertEquals("https://shop.example/video", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clicking the player's first child reports onSkipped and then onClosedAd.
        player.getChildAt(0).performClick();
        assertEquals(List.of("onReceivedAd 0", "onDisplayedAd 0", "onClickedAd 0", "onSkipped 0", "onClosedAd 0"), listener.events);
    }
}
