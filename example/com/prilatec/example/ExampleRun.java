package com.prilatec.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ad.helper.openbidding.adview.UnityAdView;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.interstitial.Cocos2dxInterstitial;
import ad.helper.openbidding.interstitial.FlutterInterstitial;
import ad.helper.openbidding.interstitial.UnityInterstitial;
import bidserver.BidServer;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.fullscreenad.FullScreenAdListener;
import com.prilatec.sdk.fullscreenad.FullScreenAdModule;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DartMessenger;
import standin.NativeHost;
import standin.ShowingAd;

/**
 * The example: an app, and the Unity, Cocos2d-x and Flutter games, using the SDK. Run it with
 * `mvn -q test -Pexample`. It starts the server stand-in on stubs/server/example-data.json and the
 * SDK with the example app key, then loads and shows a banner, an interstitial, a rewarded ad, a
 * full-screen ad and a native ad, and drives the three engines' helpers as the engines would.
 * Every listener event and host message is printed as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Holds each printed line as "format line" for runUntilPrinted to search; the copy-on-write
     * list lets that stream iterate while listeners add lines.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    /**
     * Assigned in run before appFormats and engines, which build every module and helper on it;
     * serve also passes it to DataParsingTask.
     */
    private LifecycleActivity mActivity;

    /**
     * Adds the network and zone, so a load turns into "onLoadAd <network> (zone example-banner)".
     */
    private void print(String format, String event, BMAdInfo info) {
        print(format, event + " " + info.getAdNetworkName() + " (zone " + info.getZoneId() + ")");
    }

    /**
     * For example, print("sdk", "started: true") writes "[sdk] started: true" to the console and
     * records "sdk started: true", and that record is what runUntilPrinted("sdk") matches.
     */
    private void print(String format, String line) {
        System.out.println("[" + format + "] " + line);
        mEvents.add(format + " " + line);
    }

    /** The app's main loop: runs the main thread until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // After 15 seconds the loop simply stops without throwing, so a condition that never holds
        // only delays the next step.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs whatever has been posted to it, including results that
            // observeOn hands to the main thread; the short sleep gives background threads time to
            // post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void runUntilPrinted(String prefix) throws InterruptedException {
        // Matches by prefix against every line recorded so far, and mEvents is never cleared, so a
        // matching line from an earlier step also ends the wait.
        runUntil(() -> mEvents.stream().anyMatch(line -> line.startsWith(prefix)));
    }

    /** The user watches the ad on screen to its end. */
    private static void watchAd() throws InterruptedException {
        // Moves the main looper's clock forward by the full ad duration so that tasks delayed up
        // to DURATION_MS run. The condition that is always false then keeps the loop going for its
        // whole 15 seconds, giving close and complete events time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShowingAd.DURATION_MS));
        runUntil(() -> false);
    }

    /** Asks the server for a zone's waterfall and hands it to the module. */
    private void serve(ADS.ADTYPE type, String zone, Consumer<List<AdEntry>> load) {
        // The request entry carries only the zone id. On success the whole waterfall goes to load;
        // on failure a line is printed and load never runs, so the runUntilPrinted that follows
        // waits out its full 15 seconds.
        new DataParsingTask(type.getName(), new AdEntry(zone), mActivity, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                load.accept(adList);
            }

            @Override
            public void fail(String msg) {
                print(type.getName(), "serving data failed: " + msg);
            }
        }).start();
    }

    @Test
    public void run() throws Exception {
        BidServer server = BidServer.start("stubs/server/example-data.json");
        try {
            // setup() takes the Activity through create, start and resume, so its Lifecycle is
            // RESUMED before any ad module sees it.
            mActivity = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
            // The listener prints "sdk started: <status>" for both true and false, so the wait
            // below ends either way and the formats run even after a failed start.
            new BaseAuthTask(mActivity, "example-app-key", status -> print("sdk", "started: " + status)).execute();
            runUntilPrinted("sdk");
            appFormats();
            engines();
        } finally {
            // Both calls run even when a step threw, and the ShowingAd call comes before the
            // server is stopped.
            ShowingAd.skip();
            server.stop();
        }
    }

    private void appFormats() throws Exception {
        // The banner sits above the native container, and the screen becomes the content view so
        // the ad views are attached to the window.
        LinearLayout screen = new LinearLayout(mActivity);
        FrameLayout nativeContainer = new FrameLayout(mActivity);
        AdViewModule banner = new AdViewModule(mActivity);
        screen.addView(banner);
        screen.addView(nativeContainer);
        mActivity.setContentView(screen);

        AdViewListener bannerListener = new AdViewListener() {
            @Override public void onLoadAd(BMAdInfo info) { print("banner", "onLoadAd", info); }
            @Override public void onLoadFailAd(BMAdError error) { print("banner", "onLoadFailAd " + error); }
            @Override public void onClickAd(BMAdInfo info) { print("banner", "onClickAd", info); }
        };
        banner.setAdViewListener(bannerListener);
        // The first waterfall entry is handed over as the current attempt, together with the whole
        // list.
        serve(ADS.ADTYPE.TYPE_BANNER, "example-banner", list -> banner.load(list.get(0), list));
        // The click below walks into the view tree, taking the banner's first child and then that
        // child's first child, which have to exist once onLoadAd has printed.
        runUntilPrinted("banner onLoadAd");
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();

        InterstitialModule interstitial = new InterstitialModule(mActivity);
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override public void onLoadAd(BMAdInfo info) { print("interstitial", "onLoadAd", info); }
            @Override public void onShowAd(BMAdInfo info) { print("interstitial", "onShowAd", info); }
            @Override public void onLoadFailAd(BMAdError error) { print("interstitial", "onLoadFailAd " + error); }
            @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { print("interstitial", "onShowFailAd " + error, info); }
            @Override public void onCloseAd(BMAdInfo info) { print("interstitial", "onCloseAd", info); }
            @Override public void onClickAd(BMAdInfo info) { print("interstitial", "onClickAd", info); }
        });
        serve(ADS.ADTYPE.TYPE_INTERSTITIAL, "example-interstitial", list -> interstitial.load(list.get(0), list));
        runUntilPrinted("interstitial onLoadAd");
        // show is called only after onLoadAd has printed; the same load, wait, show, watch order
        // repeats for reward and full screen.
        interstitial.show();
        watchAd();

        RewardModule reward = new RewardModule(mActivity);
        reward.setRewardListener(new RewardListener() {
            @Override public void onLoadAd(BMAdInfo info) { print("reward", "onLoadAd", info); }
            @Override public void onShowAd(BMAdInfo info) { print("reward", "onShowAd", info); }
            @Override public void onLoadFailAd(BMAdError error) { print("reward", "onLoadFailAd " + error); }
            @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { print("reward", "onShowFailAd " + error, info); }
            @Override public void onCompleteAd(BMAdInfo info) { print("reward", "onCompleteAd", info); }
            @Override public void onCloseAd(BMAdInfo info) { print("reward", "onCloseAd", info); }
            @Override public void onClickAd(BMAdInfo info) { print("reward", "onClickAd", info); }
            @Override public void onSkipAd(BMAdInfo info) { print("reward", "onSkipAd", info); }
        });
        serve(ADS.ADTYPE.TYPE_REWARD, "example-reward", list -> reward.load(list.get(0), list));
        runUntilPrinted("reward onLoadAd");
        reward.show();
        watchAd();

        FullScreenAdModule fullScreen = new FullScreenAdModule(mActivity);
        // Here the zone is set on the module and load() takes no waterfall, so no serve call is
        // made for this format.
        fullScreen.setAdInfo("example-fullscreen");
        fullScreen.setFullScreenAdListener(new FullScreenAdListener() {
            @Override public void onLoadAd(BMAdInfo info) { print("fullscreen", "onLoadAd", info); }
            @Override public void onShowAd(BMAdInfo info) { print("fullscreen", "onShowAd", info); }
            @Override public void onLoadFailAd(BMAdError error) { print("fullscreen", "onLoadFailAd " + error); }
            @Override public void onShowFailAd(BMAdError error, BMAdInfo info) { print("fullscreen", "onShowFailAd " + error, info); }
            @Override public void onCompleteAd(BMAdInfo info) { print("fullscreen", "onCompleteAd", info); }
            @Override public void onCloseAd(BMAdInfo info) { print("fullscreen", "onCloseAd", info); }
            @Override public void onClickAd(BMAdInfo info) { print("fullscreen", "onClickAd", info); }
            @Override public void onSkipAd(BMAdInfo info) { print("fullscreen", "onSkipAd", info); }
        });
        fullScreen.load();
        runUntilPrinted("fullscreen onLoadAd");
        fullScreen.show();
        watchAd();

        // The module gets the app's own container, and the check below looks for its result there.
        NativeAdModule nativeAd = new NativeAdModule(mActivity, nativeContainer);
        nativeAd.setAdViewListener(new AdViewListener() {
            @Override public void onLoadAd(BMAdInfo info) { print("native", "onLoadAd", info); }
            @Override public void onLoadFailAd(BMAdError error) { print("native", "onLoadFailAd " + error); }
            @Override public void onClickAd(BMAdInfo info) { print("native", "onClickAd", info); }
        });
        serve(ADS.ADTYPE.TYPE_NATIVE, "example-native", list -> nativeAd.load(list.get(0), list));
        runUntilPrinted("native onLoadAd");
        // Prints true only when the container holds exactly one child.
        print("native", "shown in the app's container: " + (nativeContainer.getChildCount() == 1));
    }

    /** What an engine does through JNI or AndroidJavaObject: the helper's private make method. */
    private static void make(Object helper, String method) throws Exception {
        // getDeclaredMethod finds only a parameterless method declared on the helper's own class,
        // not an inherited one; setAccessible allows a private one to be invoked, and any
        // exception propagates out of run.
        Method make = helper.getClass().getDeclaredMethod(method);
        make.setAccessible(true);
        make.invoke(helper);
    }

    private void engines() throws Exception {
        // getInstance returns the same object for the same zone on any later call.
        UnityInterstitial unity = UnityInterstitial.getInstance("example-unity");
        // setActivity comes before make because the make methods use the helper's activity.
        unity.setActivity(mActivity);
        make(unity, "makeInterstitial");
        unity.load();
        // Waits until any Unity message has been recorded, whichever load event sent it.
        runUntil(() -> !UnityPlayer.sentMessages.isEmpty());
        unity.show();
        watchAd();

        UnityAdView unityBanner = UnityAdView.getInstance("example-unity-banner");
        unityBanner.setActivity(mActivity);
        make(unityBanner, "makeAdView");
        unityBanner.load();
        // Waits for the form in which UnityPlayer.sentMessages records the message UnityAdView's
        // onLoadAd sends for this zone.
        runUntil(() -> UnityPlayer.sentMessages.contains("BidmadManager.OnAdViewLoad(example-unity-banner)"));
        print("unity banner", "attached to the Activity's window: " + unityBanner.getView().isAttachedToWindow());
        // getView is the helper's view that makeAdView added to the window; its first child is the
        // SDK banner, clicked through the same two levels as in appFormats.
        ViewGroup sdkBanner = (ViewGroup) ((ViewGroup) unityBanner.getView()).getChildAt(0);
        ((ViewGroup) sdkBanner.getChildAt(0)).getChildAt(0).performClick();

        // NativeHost.load runs before the Cocos2d-x helper is made; NativeHost.calls is what the
        // wait below polls.
        NativeHost.load();
        Cocos2dxInterstitial cocos = Cocos2dxInterstitial.getInstance("example-cocos");
        cocos.setActivity(mActivity);
        make(cocos, "makeInterstitial");
        cocos.load();
        runUntil(() -> !NativeHost.calls.isEmpty());
        cocos.show();
        watchAd();

        DartMessenger dart = new DartMessenger();
        new FlutterInterstitial(mActivity).initChannel(dart, "example/interstitial");
        // The calls arrive as Dart would send them: makeInterstitial with the zone in a map, then
        // load and show with no arguments, and show waits until dart.received has something in it.
        dart.callFromDart("example/interstitial", "makeInterstitial", Map.of("zoneId", "example-flutter"));
        dart.callFromDart("example/interstitial", "load", null);
        runUntil(() -> !dart.received.isEmpty());
        dart.callFromDart("example/interstitial", "show", null);
        watchAd();
    }
}
