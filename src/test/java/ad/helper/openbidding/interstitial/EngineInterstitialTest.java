/*
 * Drives the open-bidding interstitial through each engine bridge against a local bid server
 * started from a JSON file, and checks what each host is told. Every test first starts the SDK
 * with Await.started, because a load before a successful start reports code 100 instead of
 * requesting an ad. Unity and Cocos interstitials are built by calling their private
 * makeInterstitial reflectively. loadShowAndPlay then loads, shows, runs the main looper past the
 * ad's play time and waits for the close and the automatic reload. The Unity message list and the
 * native call list are static, so setUp clears them, and tearDown ends any showing ad before
 * stopping the server.
 */
package ad.helper.openbidding.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import bidserver.BidServer;

import com.prilatec.sdk.Await;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.MethodCall;
import standin.DartMessenger;
import standin.NativeHost;
import standin.ShowingAd;

/** The open-bidding interstitial as each engine drives it. */
@RunWith(RobolectricTestRunner.class)
public class EngineInterstitialTest {
    /**
     * Started fresh in each setUp, so the /serving requests each test counts are only its own.
     */
    private BidServer server;
    /**
     * JUnit makes a new test instance per test method, so every test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void startServer() throws Exception {
        server = BidServer.start("src/test/data/openbidding.json");
        // Both lists are static and shared by all tests, so leftovers from an earlier test would
        // shift the indexes the assertions use.
        UnityPlayer.sentMessages.clear();
        NativeHost.calls.clear();
    }

    @After
    public void stopServer() {
        // Ends any ad still on screen before the server stops, so no show outlives its test.
        ShowingAd.skip();
        server.stop();
    }

    private void startSdk(String appKey) {
        Await.started(activity, appKey);
    }

    /** What the engine does through JNI or AndroidJavaObject: the private makeInterstitial(). */
    private static void makeInterstitial(BaseInterstitial interstitial) throws Exception {
        // getDeclaredMethod looks only at the exact runtime class, so a class that does not
        // declare makeInterstitial itself makes this throw NoSuchMethodException; setAccessible is
        // needed because the method is private.
        Method make = interstitial.getClass().getDeclaredMethod("makeInterstitial");
        make.setAccessible(true);
        make.invoke(interstitial);
    }

    /** Loads, shows and plays out the ad, then waits for the auto reload's new load. */
    private static void loadShowAndPlay(BaseInterstitial interstitial, List<String> received, int loadedSize) {
        // loadedSize is the list size once the load callback has arrived; the later wait for
        // loadedSize + 3 covers the show, the close and the automatic reload's load callback.
        interstitial.load();
        Await.until(() -> received.size() == loadedSize);
        interstitial.show();
        // Advances the paused main looper's clock by the ad's play time, so the showing ad
        // finishes and closes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShowingAd.DURATION_MS));
        Await.until(() -> received.size() == loadedSize + 3);
    }

    @Test
    public void unityGameGetsItsMessagesAndAnAutoReload() throws Exception {
        // An unknown key leaves the SDK not started, so the early load's failure message is
        // already in the list when load returns and no request is made.
        startSdk("no-such-key");
        UnityInterstitial early = UnityInterstitial.getInstance("ob-unity-early");
        early.setActivity(activity);
        makeInterstitial(early);
        early.load();
        assertEquals(Arrays.asList("BidmadManager.OnInterstitialLoadFail(ob-unity-early+[code: 100][message: SDK is not initialized])"),
                UnityPlayer.sentMessages);

        // Starting again with a valid key lets the loads below reach the server.
        startSdk("game-key");
        UnityInterstitial unity = UnityInterstitial.getInstance("ob-unity");
        unity.setActivity(activity);
        makeInterstitial(unity);
        // loadedSize is 2 because index 0 holds the early failure and index 1 this load's message,
        // which puts the show at index 2.
        loadShowAndPlay(unity, UnityPlayer.sentMessages, 2);
        List<String> messages = new ArrayList<>(UnityPlayer.sentMessages);
        assertEquals(Arrays.asList("BidmadManager.OnInterstitialShow(ob-unity)"), messages.subList(2, 3));
        // The close and the reload's load can arrive in either order, so they are sorted before
        // they are compared.
        List<String> afterShow = new ArrayList<>(messages.subList(3, 5));
        Collections.sort(afterShow);
        assertEquals(Arrays.asList("BidmadManager.OnInterstitialClose(ob-unity)", "BidmadManager.OnInterstitialLoad(ob-unity)"), afterShow);
        // Two /serving requests: the first load and the automatic reload; the early load never
        // reached the server.
        assertEquals(2, server.received("/serving").size());
    }

    @Test
    public void cocosGameGetsItsNativeCallbacks() throws Exception {
        NativeHost.load();
        startSdk("no-such-key");
        Cocos2dxInterstitial early = Cocos2dxInterstitial.getInstance("ob-cocos-early");
        early.setActivity(activity);
        makeInterstitial(early);
        early.load();
        assertEquals(Arrays.asList("onLoadFailAdCb(ob-cocos-early, [100] SDK is not initialized)"), NativeHost.calls);

        startSdk("game-key");
        Cocos2dxInterstitial cocos = Cocos2dxInterstitial.getInstance("ob-cocos");
        cocos.setActivity(activity);
        makeInterstitial(cocos);
        // As in the Unity test, index 0 is the early failure, so the load and the show sit at
        // indexes 1 and 2.
        loadShowAndPlay(cocos, NativeHost.calls, 2);
        assertEquals(Arrays.asList("onLoadAdCb(ob-cocos)", "onShowAdCb(ob-cocos)"), NativeHost.calls.subList(1, 3));
        // Only presence is checked here, because the close and the reload's load have no fixed
        // order.
        assertTrue(NativeHost.calls.containsAll(Arrays.asList("onCloseAdCb(ob-cocos)", "onLoadAdCb(ob-cocos)")));
    }

    @Test
    public void flutterAppTalksOverItsMethodChannel() {
        startSdk("game-key");
        DartMessenger dart = new DartMessenger();
        // The plugin registers its handler on the named channel; callFromDart invokes that handler
        // as Dart would and returns the handler's answer, as isLoaded and destroy show below.
        new FlutterInterstitial(activity).initChannel(dart, "prilatec/interstitial");
        String channel = "prilatec/interstitial";
        // makeInterstitial picks the zone from the zoneId argument; the later calls carry no
        // arguments and act on that interstitial.
        dart.callFromDart(channel, "makeInterstitial", Map.of("zoneId", "ob-flutter"));
        dart.callFromDart(channel, "load", null);
        // dart.received collects the calls the plugin sends back to Dart, in order; the first is
        // the load result.
        Await.until(() -> dart.received.size() == 1);
        assertEquals(true, dart.callFromDart(channel, "isLoaded", null));
        dart.callFromDart(channel, "show", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShowingAd.DURATION_MS));
        // destroy has no handler on this channel, so the messenger answers with its
        // not-implemented marker.
        assertEquals(DartMessenger.NOT_IMPLEMENTED, dart.callFromDart(channel, "destroy", null));

        MethodCall loaded = dart.received.get(0);
        assertEquals("onLoadAd", loaded.method);
        // The load callback carries its ad info as a map under adInfo, with the network name and
        // the zone.
        Map<?, ?> adInfo = loaded.argument("adInfo");
        assertEquals("UnityAds", adInfo.get("adNetworkName"));
        assertEquals("ob-flutter", adInfo.get("zoneId"));
        assertEquals("onShowAd", dart.received.get(1).method);
        assertTrue(dart.received.stream().anyMatch(call -> call.method.equals("onCloseAd")));

        dart.received.clear();
        // A second makeInterstitial with another zone retargets the calls that follow; this zone
        // gets no fill, so load reports onFailAd carrying the message No fill.
        dart.callFromDart(channel, "makeInterstitial", Map.of("zoneId", "ob-flutter-nofill"));
        dart.callFromDart(channel, "load", null);
        Await.until(() -> dart.received.size() == 1);
        assertEquals("onFailAd", dart.received.get(0).method);
        assertEquals("No fill", dart.received.get(0).argument("errorMessage"));
    }

    @Test
    public void appListenerHearsTheInterstitialWithoutReloadWhenTurnedOff() {
        startSdk("game-key");
        List<String> events = new ArrayList<>();
        // The instance initializer runs setObject right after the BaseInterstitial constructor,
        // preparing the object before any load.
        BaseInterstitial interstitial = new BaseInterstitial(activity, "ob-app") {
            {
                setObject();
            }
        };
        interstitial.setListener(new InterstitialListener() {
            @Override public void onLoadAd(BMAdInfo info) { events.add("load " + info.getAdNetworkName()); }
            @Override public void onShowAd(BMAdInfo info) { events.add("show"); }
            @Override public void onLoadFailAd(BMAdError error) { events.add("fail " + error.getErrorcode()); }
            @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { events.add("showFail"); }
            @Override public void onCloseAd(BMAdInfo info) { events.add("close"); }
        });
        // setAutoReload is static, so it is turned back on in finally; left off, it would stop the
        // reloads the engine tests wait for.
        BaseInterstitial.setAutoReload(false);
        try {
            interstitial.load();
            Await.until(() -> events.size() == 1);
            interstitial.show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShowingAd.DURATION_MS));
        } finally {
            BaseInterstitial.setAutoReload(true);
        }
        assertEquals(Arrays.asList("load UnityAds", "show", "close"), events);
        // A single /serving request shows that no reload followed the close.
        assertEquals(1, server.received("/serving").size());
    }

    @Test
    public void loadBeforeTheZoneIsSetFailsAndALaterLoadRequests() {
        startSdk("game-key");
        List<String> events = new ArrayList<>();
        InterstitialModule module = new InterstitialModule(activity);
        module.setInterstitialListener(new InterstitialListener() {
            @Override public void onLoadAd(BMAdInfo info) { events.add("load " + info.getZoneId()); }
            @Override public void onShowAd(BMAdInfo info) { }
            @Override public void onLoadFailAd(BMAdError error) { events.add("fail " + error.getErrorcode()); }
            @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { }
            @Override public void onCloseAd(BMAdInfo info) { }
        });
        // A load before setAdInfo fails with code 113; once setAdInfo names the zone, the second
        // load succeeds.
        module.load();
        module.setAdInfo("ob-app");
        module.load();
        Await.until(() -> events.size() == 2);
        assertEquals(Arrays.asList("fail 113", "load ob-app"), events);
    }
}
