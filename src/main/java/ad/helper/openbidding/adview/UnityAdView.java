/*
 * Unity banner helper with one instance per zone, kept in mInstanceMap. The engine calls
 * getInstance and setActivity, then the private makeAdView, then load. makeAdView adds the
 * helper's view to the Activity's window and installs a listener that turns each banner event into
 * a UnitySendMessage to "BidmadManager".
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.OBHLog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity game's banner. Reports events to the Unity object "BidmadManager", with the zone id as
 * the message.
 */
public class UnityAdView extends BaseAdView {

    private static String LOG_TAG = "UnityAdView";

    /**
     * Returns one instance per zone id, created on first request and then reused.
     */
    public static UnityAdView getInstance(String zoneid) {
        OBHLog.write(LOG_TAG, "UnityAdView getInstance : " + zoneid);

        // A second call with the same zone gets back the first instance, along with whatever
        // activity and listener it already has.
        if (mInstanceMap.containsKey(zoneid)) {
            return (UnityAdView)mInstanceMap.get(zoneid);
        }

        UnityAdView adView = new UnityAdView(zoneid);
        mInstanceMap.put(zoneid, adView);

        return adView;
    }

    public UnityAdView(String zoneid) {
        super(zoneid);
    }

    /**
     * setActivity must run first: the banner is placed in the Activity's window, full width at
     * the bottom, and the listener replaces any earlier one.
     */
    private void makeAdView() {
        OBHLog.write(LOG_TAG, "UnityAdView - makeAdView Start ");
        // setObject is called before the view is added and the listener is set.
        setObject();
        // addContentView has to run on the UI thread, so it is posted. Called from another thread,
        // the view is added later, after setListener below has already run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.addContentView(getView(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
        });
        setListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnAdViewLoad", mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                // For zone "z" and code 111 with no detail, the message is "z+[code: 111][message:
                // No fill]"; getMsg carries any detail that printMsg added.
                String message = "[code: " + error.getErrorcode() + "][message: " + error.getMsg() + "]";
                UnityPlayer.UnitySendMessage("BidmadManager", "OnAdViewLoadFail", mZoneid + "+" + message);
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnAdViewClick", mZoneid);
            }
        });
    }
}
