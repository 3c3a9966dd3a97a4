/*
 * Adapts the interstitial for a Cocos2d-x host by turning ad events into calls on native methods
 * that receive the zone id. Instances are shared per zone id through getInstance. makeInterstitial
 * builds the module and installs a listener that calls the natives directly, so the base
 * setListener wrapper is not involved. load and show apply the same initialization check and ready
 * check as the base class, but post the module work to the activity's UI thread.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.util.Log;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class Cocos2dxInterstitial extends BaseInterstitial {

    private static String LOG_TAG = "Cocos2dxInterstitial";

    /**
     * Declared native, so their bodies come from a native library bound through JNI; each call
     * passes the zone id into that library.
     */
    private native void onLoadAdCb(String zoneid);
    private native void onLoadFailAdCb(String zoneid, String errorcode);
    private native void onShowAdCb(String zoneid);
    private native void onCloseAdCb(String zoneid);

    /**
     * Creates and registers a new instance on the first request for a zone id, so repeated calls
     * for one zone share the same module and listener.
     */
    public static Cocos2dxInterstitial getInstance(String zoneid) {
        OBHLog.write(LOG_TAG, "cocos2dx" + " call getInstance");
        if (mInstanceMap.containsKey(zoneid)) {
            return (Cocos2dxInterstitial)mInstanceMap.get(zoneid);
        }

        Cocos2dxInterstitial interstitial = new Cocos2dxInterstitial(zoneid);
        mInstanceMap.put(zoneid, interstitial);

        return interstitial;
    }

    public Cocos2dxInterstitial(String zoneid) {
        super(zoneid);
    }

    private void makeInterstitial() {
        OBHLog.write(LOG_TAG, "cocos2dx" + " call makeInterstitial");
        setObject();
        OBHLog.write(LOG_TAG, "InterstitialListener");
        // Replaces mListener outright, so a listener set earlier through setListener no longer
        // receives events.
        mListener = new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(mZoneid);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                Log.e("bidmad", "onShowAd");
                onShowAdCb(mZoneid);
                // Same reload-after-show rule as the base class, driven by the shared sAutoReload
                // flag.
                if (sAutoReload) {
                    load();
                }
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                Log.e("bidmad", "onLoadFailAd");
                // The code and message are joined into one string; for example, code 5 with
                // message "abc" becomes "[5] abc".
                onLoadFailAdCb(mZoneid, "[" + error.getErrorcode() + "] " + error.getMsg());
            }

            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo bmAdInfo) {
                // Show failures are only logged; no native callback receives them.
                Log.e("bidmad", "onShowFailAd");
            }

            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                Log.e("bidmad", "onCloseAd");
                onCloseAdCb(mZoneid);
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void load() {
        OBHLog.write(LOG_TAG, "cocos2dx" + " call load");
        OBHLog.write(LOG_TAG, "mInterstitial null check : " + (mInterstitial==null));
        // 에러 검사
        if (!BaseAuthTask.getInitStatus()) {
            // The error object is created even when no listener is set, unlike in the base class.
            BMAdError exception = new BMAdError(100).printMsg();
            if(mListener != null) {
                mListener.onLoadFailAd(exception);
            }
            return;
        }

        // The module load runs later on the UI thread, so this method returns before the request
        // starts. mActivity must have been set, because this class's constructor does not set it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitial.load();
            }
        });
    }

    @Override
    public void show() {
        OBHLog.write(LOG_TAG, "cocos2dx" + " call show");

        // Both isLoaded and the fallback load run on the UI thread, in the same order as the base
        // show.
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
}
