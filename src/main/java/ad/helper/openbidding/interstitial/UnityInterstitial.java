/*
 * Adapts the interstitial for Unity by sending each ad event through UnityPlayer.UnitySendMessage
 * to a fixed Unity object, with the zone id as the message argument. Instances are shared per zone
 * id through getInstance. makeInterstitial builds the module and replaces mListener with these
 * senders. show posts its work to the UI thread of the activity held in mContext.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.unity3d.player.UnityPlayer;

public class UnityInterstitial extends BaseInterstitial {

    private static String LOG_TAG = "UnityInterstitial";

    /**
     * Reuses the instance already mapped to the zone id, so asking for the same zone twice
     * controls one ad.
     */
    public static UnityInterstitial getInstance(String zoneid) {
        OBHLog.write(LOG_TAG, "UnityAdView getInstance : " + zoneid);

        if (mInstanceMap.containsKey(zoneid)) {
            return (UnityInterstitial)mInstanceMap.get(zoneid);
        }

        UnityInterstitial interstitial = new UnityInterstitial(zoneid);
        mInstanceMap.put(zoneid, interstitial);

        return interstitial;
    }

    public UnityInterstitial(String zoneid) {
        super(zoneid);
    }

    private void makeInterstitial() {
	    OBHLog.write(LOG_TAG, "UnityInterstitial - makeInterstitial Start ");
        setObject();
        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                // The second argument names the method invoked on the receiving Unity object; each
                // event uses its own method name.
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialLoad", mZoneid);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialShow", mZoneid);

                // Reload after show follows the shared sAutoReload flag.
                if (sAutoReload) {
                    load();
                }
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                String message = "[code: " + error.getErrorcode() + "][message: " + error.getMsg() + "]";
                // The zone id and error are joined by "+"; for example, zone "z1" with code 5 and
                // message "abc" sends "z1+[code: 5][message: abc]".
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialLoadFail", mZoneid + "+" + message);
            }

            // Show failures send nothing to Unity.
            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo bmAdInfo) {
            }

            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialClose", mZoneid);
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    /**
     * Casts mContext to Activity, so setActivity, or setContext with an activity, must have been
     * called first.
     */
    public void show() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OBHLog.write(LOG_TAG, "runOnUiThread");
                if(isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }

}
