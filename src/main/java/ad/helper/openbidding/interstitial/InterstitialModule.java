/*
 * Runs one interstitial request cycle against a server and an inner SDK interstitial, tracking
 * progress in a string state of idle, loading or loaded. load moves idle to loading and starts a
 * DataParsingTask that fetches ad entries for the interstitial type. On completion, a new inner
 * SDK interstitial is built and loaded with those entries. Its events update the state and are
 * relayed to the listener set through setInterstitialListener. A successful load sets loaded,
 * while a show, load failure or show failure returns the state to idle, so the next load issues a
 * new request. setAdInfo must be called before setObhVersion or load, since both use the request
 * object it creates.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class InterstitialModule extends BaseAdLayout {
    private Activity mActivity;						// 액티비티
    private DeviceInfo info;						// 디바이스 정보

    /**
     * Created by setAdInfo and reused across loads; country and version are rewritten on each
     * request.
     */
    protected AdEntry mAdinfo;						// 광고 요청 객체
    protected String nSuccesCode = "-1";				// 리턴코드 값

    // 로드 상태
    private String loadStatus = ADS.LOADSTATUS.IDLE.getName();            // 로딩 중 유무

    /**
     * Set on inner load success and cleared on show, so a load call while loaded replays onLoadAd
     * with this info.
     */
    private BMAdInfo loadedAdInfo;

    /**
     * Replaced on every completed request and set to null when the ad shows, so show does nothing
     * after one display until the next load completes.
     */
    private com.prilatec.sdk.interstitial.InterstitialModule mBidmadInterstitial;
    private InterstitialListener interstitialListener = null;

    /**
     * The base layout gets the application context, while the activity itself is kept for building
     * the inner SDK interstitial.
     */
    public InterstitialModule(Activity activity) {
        super(activity.getApplicationContext());

        mActivity = activity;
        initUI();
    }

    // 광고 요청 객체
    public void setAdInfo(String zoneid) {
        mAdinfo = new AdEntry(zoneid);
    }

    public void setObhVersion(String version) {
        mAdinfo.setObhversion(version);
    }


    /**
     * 디바이스 정보를 가져온다.
     */
    protected void initUI() {
        // Failures here are logged and swallowed, leaving info null; reqServingData then throws on
        // info.getCountry, and load's catch reports that as a load failure.
        try {
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
            OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial Interstitial");
        } catch(Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial initUI error : " + e.toString());
            return;
        }
    }


    /*
     * 광고 데이터를 Server Parsing한다.
     */
    public void load() {
        try {
            // Three cases: idle starts a request; loaded replays onLoadAd at once with the stored
            // info; loading does nothing, so repeated load calls during a request never start a
            // second one.
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(getContext());

            } else if(isLoaded()) {
                if(interstitialListener != null) {
                    interstitialListener.onLoadAd(loadedAdInfo);
                }
            }
        }catch(Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial load error : " + e.toString());
            // A request that cannot be built fails like a failed parse, so load can be retried.
            loadStatus = ADS.LOADSTATUS.IDLE.getName();
            if(interstitialListener != null) {
                interstitialListener.onLoadFailAd(new BMAdError(113).printMsg(null, e.toString()));
            }
            return;
        }
    }

    public void show() {
        // Shows only when the inner SDK object reports loaded; otherwise the call is ignored, with
        // no fallback load here.
        if(mBidmadInterstitial != null) {
            if(mBidmadInterstitial.isLoaded()) {
                mBidmadInterstitial.show();
            }
        }
    }

    public boolean isLoaded() {
        // Reads this class's own state, not the inner object's, so it is true from inner onLoadAd
        // until onShowAd or a failure resets it.
        if(loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        }

        return false;
    }


    /**
     * Set InterstitialListener
     *
     * @param listener InterstitialListener
     */
    public void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * InterstitialListener 반환
     *
     * @return InterstitialListener
     */
    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    /**
     * The first parameter is this module, used only to read its current listener at event time, so
     * a listener set after the load still receives the events.
     */
    private void callBidmadAd(final InterstitialModule baseOBInterstitial, List<AdEntry> entryList) {
        mBidmadInterstitial = new com.prilatec.sdk.interstitial.InterstitialModule(getCurrentActivity());
        mBidmadInterstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo bmAdInfo) {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                loadedAdInfo = bmAdInfo;

                InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
                if(listener != null) {
                    listener.onLoadAd(bmAdInfo);
                }
            }

            @Override
            public void onShowAd(BMAdInfo bmAdInfo) {
                // Clearing the inner object and state before relaying lets a listener call load
                // from onShowAd and get a fresh request instead of a replay.
                mBidmadInterstitial = null;
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                loadedAdInfo = null;
                InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
                if (listener != null) {
                    listener.onShowAd(bmAdInfo);
                }
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
                if(listener != null) {
                    listener.onClickAd(bmAdInfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
                if(listener != null) {
                    listener.onLoadFailAd(bmAdError);
                }
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                // A show failure also resets to idle, so the next load requests a new ad.
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
                if(listener != null) {
                    listener.onShowFailAd(bmAdError, bmAdInfo);
                }
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
                if(listener != null) {
                    listener.onCloseAd(bmAdInfo);
                }
            }
        });

        // The version is written onto the request object again right before the inner load.
        mAdinfo.setObhversion(Constant.getSDKVersion());
        mBidmadInterstitial.load(mAdinfo, entryList);
    }


    /**
     * server로부터 광고 데이터 가져옴
     */
    private void reqServingData(Context context) {
        // The country is upper-cased before sending, for example "kr" becomes "KR".
        mAdinfo.setCountry(info.getCountry().toUpperCase());
        nSuccesCode = "-1";

        // parsing
        DataParsingTask task = new DataParsingTask(ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> entryList) {
                callBidmadAd(InterstitialModule.this, entryList);
            }

            @Override
            public void fail(String msg) {
                // Resets to idle so a later load can retry, and the server message is carried in
                // the error.
                BMAdError exception = new BMAdError(113).printMsg(null, msg);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                if(interstitialListener != null) {
                    interstitialListener.onLoadFailAd(exception);
                }
            }
        });

        task.start();
    }

    /**
     * CurrentActivity 반환
     * @return activity
     */
    public Activity getCurrentActivity() {
        if (mActivity != null) {
            return mActivity;
        } else {
            return null;
        }
    }
}
