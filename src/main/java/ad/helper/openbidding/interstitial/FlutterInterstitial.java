/*
 * Bridges an interstitial to Dart code over a Flutter MethodChannel. Dart invokes
 * makeInterstitial, isLoaded, load and show by name, and ad events are sent back as channel
 * invocations. initChannel has to run first, since every listener callback uses mChannel.
 * makeInterstitial has to run before isLoaded or show, since both use the module it builds. Event
 * payloads nest an adInfo map inside the arguments, and load failures go out under the name
 * onFailAd carrying only the message text.
 */
package ad.helper.openbidding.interstitial;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.interstitial.InterstitialListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterInterstitial extends BaseInterstitial {

    /**
     * Created once by initChannel; later calls with a different channel id keep the first channel.
     */
    private MethodChannel mChannel;

    /**
     * Takes the activity up front because setObject needs it and show posts to its UI thread; the
     * zone id arrives later from Dart.
     */
    public FlutterInterstitial(Activity activity) {
        super(activity);
    }

    /**
     * Each call rebuilds the module for the given zone id, so any ad loaded by the previous module
     * is no longer reachable.
     */
    private void makeInterstitial(String zoneid) {
        LogUtil.write_Log("FlutterInterstitial", "FlutterInterstitial - OBH ");
        mZoneid = zoneid;
        setObject();

        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onLoadAd");
                // The payload has the shape {adInfo: {adNetworkName, adType, zoneId, vpc, vpi}},
                // and the same shape is used for show and click.
                Map<String, Object> ad = new HashMap<>();
                ad.put("adNetworkName", adInfo.getAdNetworkName());
                ad.put("adType", adInfo.getAdType());
                ad.put("zoneId", adInfo.getZoneId());
                ad.put("vpc", adInfo.getVPC());
                ad.put("vpi", adInfo.getVPI());
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", ad);
                mChannel.invokeMethod("onLoadAd", info);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onShowAd");
                Map<String, Object> ad = new HashMap<>();
                ad.put("adNetworkName", adInfo.getAdNetworkName());
                ad.put("adType", adInfo.getAdType());
                ad.put("zoneId", adInfo.getZoneId());
                ad.put("vpc", adInfo.getVPC());
                ad.put("vpi", adInfo.getVPI());
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", ad);
                mChannel.invokeMethod("onShowAd", info);
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onClickAd");
                Map<String, Object> ad = new HashMap<>();
                ad.put("adNetworkName", adInfo.getAdNetworkName());
                ad.put("adType", adInfo.getAdType());
                ad.put("zoneId", adInfo.getZoneId());
                ad.put("vpc", adInfo.getVPC());
                ad.put("vpi", adInfo.getVPI());
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", ad);
                mChannel.invokeMethod("onClickAd", info);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                LogUtil.write_Log("FlutterInterstitial", "onLoadFailAd");
                Map<String, Object> message = new HashMap<>();
                message.put("errorMessage", error.getMsg());
                // Only the message crosses the channel; the error code is not included.
                mChannel.invokeMethod("onFailAd", message);
            }

            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo bmAdInfo) {
                // Not forwarded to Dart.
                LogUtil.write_Log("FlutterInterstitial", "onShowFailAd");
            }

            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                LogUtil.write_Log("FlutterInterstitial", "onCloseAd");
                // Smaller payload than the other events: only the network name and ad type.
                Map<String, Object> ad = new HashMap<>();
                ad.put("adNetworkName", adInfo.getAdNetworkName());
                ad.put("adType", adInfo.getAdType());
                Map<String, Object> info = new HashMap<>();
                info.put("adInfo", ad);
                mChannel.invokeMethod("onCloseAd", info);
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void show() {
        // Posted to the UI thread, so the channel's reply to show is sent before the ad is
        // actually shown or loaded.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mInterstitial.isLoaded();
    }

    public void initChannel(BinaryMessenger binaryMessenger, String channelId) {
        // Only the first call creates the channel and handler; later calls return without effect.
        if (mChannel == null) {
            mChannel = new MethodChannel(binaryMessenger, channelId);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    // Every branch answers the call. makeInterstitial, load and show reply null
                    // once the Java call returns, isLoaded replies with the boolean, and unknown
                    // names get notImplemented.
                    switch (call.method) {
                        case "makeInterstitial":
                            // zoneId is read from the call arguments; if Dart omits it, null
                            // becomes the zone id.
                            makeInterstitial(call.argument("zoneId"));
                            result.success(null);
                            break;
                        case "isLoaded":
                            result.success(isLoaded());
                            break;
                        case "load":
                            load();
                            result.success(null);
                            break;
                        case "show":
                            show();
                            result.success(null);
                            break;
                        default:
                            result.notImplemented();
                            break;
                    }
                }
            });
        }
    }

}
