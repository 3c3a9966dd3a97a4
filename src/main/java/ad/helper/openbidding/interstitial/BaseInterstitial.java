/*
 * Wraps one InterstitialModule per zone id and forwards its events to a caller-supplied
 * InterstitialListener. The activity and zone id are set first, then setObject builds the module,
 * and then setListener attaches a forwarding listener. setListener leaves the module untouched if
 * it runs before setObject. load refuses with a failure callback until BaseAuthTask reports that
 * initialization is done, and show loads instead of showing when no ad is ready. The static
 * sAutoReload flag, shared by every instance, makes each shown ad start a fresh load, and the
 * static mInstanceMap lets subclasses keep one instance per zone id.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 전면 광고
 */

public class BaseInterstitial {

    /**
     * Static, so setAutoReload changes reload behaviour for every instance and subclass at once;
     * it is read inside the onShowAd handlers at event time.
     */
    protected static boolean sAutoReload = true;
    /**
     * Keyed by zone id and shared by all subclasses through their static getInstance methods; a
     * second getInstance with the same zone id returns the object created first.
     */
    protected static Map<String, BaseInterstitial> mInstanceMap = new HashMap<String, BaseInterstitial>();
    protected Activity mActivity;
    protected Context mContext;

    protected String mZoneid;
    protected InterstitialListener mListener;
    protected InterstitialModule mInterstitial;

    /**
     * Needs mActivity and mZoneid set beforehand, because the module is built from the activity
     * and its request object from the zone id. Each call replaces the previous module, and a
     * listener attached to the old module is not carried over.
     */
    protected void setObject() {
        mInterstitial = new InterstitialModule(mActivity);
        mInterstitial.setAdInfo(mZoneid);
        mInterstitial.setObhVersion(Constant.getSDKVersion());
    }

    protected BaseInterstitial(Activity a, String zoneid) {
        this(a);
        mZoneid = zoneid;
    }

    protected BaseInterstitial(Activity a) {
        setActivity(a);
    }

    /**
     * Leaves mActivity and mContext null; setObject dereferences mActivity, so setActivity has to
     * come first.
     */
    protected BaseInterstitial(String zoneid) {
        mZoneid = zoneid;
    }

    /**
     * Sets both fields, so mContext holds the activity after this call unless setContext later
     * replaces it.
     */
    public void setActivity(Activity base) {
        mActivity = base;
        mContext = base;
    }

    public void setContext(Context base) {
        mContext = base;
    }

    /**
     * The listener is stored either way, but the wrapper is installed only when the module already
     * exists. The wrapper reads mListener when each event fires, so assigning a new mListener
     * later redirects events.
     */
    public void setListener(InterstitialListener listener) {
        mListener = listener;

        if(mInterstitial != null) {
            mInterstitial.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onLoadAd(BMAdInfo bmAdInfo) {
                    if(mListener != null) {
                        mListener.onLoadAd(bmAdInfo);
                    }
                }

                @Override
                public void onShowAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) {
                        mListener.onShowAd(bmAdInfo);
                    }

                    // Reloads right after a show so the next show finds an ad ready; the module
                    // resets its state to idle before this callback, so this load starts a new
                    // request.
                    if (sAutoReload) {
                        load();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError bmAdError) {
                    if (mListener != null) {
                        mListener.onLoadFailAd(bmAdError);
                    }
                }

                @Override
                public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                    if(mListener != null) {
                        mListener.onShowFailAd(bmAdError, bmAdInfo);
                    }
                }

                @Override
                public void onClickAd(BMAdInfo bmAdInfo) {
                    if(mListener != null) {
                        mListener.onClickAd(bmAdInfo);
                    }
                }

                @Override
                public void onCloseAd(BMAdInfo bmAdInfo) {
                    if (mListener != null) {
                        mListener.onCloseAd(bmAdInfo);
                    }
                }
            });
        }
    }

    /**
     * 광고를 로드한다.
     */
    public void load() {
        // 에러 검사
        if (!BaseAuthTask.getInitStatus()) {
            // With no listener, a load before initialization is ignored without any signal.
            if (mListener != null) {
                BMAdError exception = new BMAdError(100).printMsg();
                mListener.onLoadFailAd(exception);
            }

            return;
        }

        if(mInterstitial != null) {
            mInterstitial.load();
        }
    }

    /**
     * show never displays an unloaded ad; it starts a load instead, and the caller has to call
     * show again after onLoadAd.
     */
    public void show() {
        if(mInterstitial != null) {
            if(isLoaded()) {
                mInterstitial.show();
            } else {
                load();
            }
        }
    }

    /**
     * False when setObject has not run yet.
     */
    public boolean isLoaded() {
        if(mInterstitial != null) {
            return mInterstitial.isLoaded();
        }

        return false;
    }

    public static void setAutoReload(boolean autoreload) {
        sAutoReload = autoreload;
    }

}
