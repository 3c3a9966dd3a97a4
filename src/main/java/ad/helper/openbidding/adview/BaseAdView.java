/*
 * Wraps an AdViewModule built for one zone and gates its loading and lifecycle calls on the SDK
 * init status from BaseAuthTask. setObject must run before load, onceload, setInterval or the
 * lifecycle calls reach the module; until then they do nothing and getView returns null. When init
 * has not completed, load and onceload report error 100 to the stored listener instead of
 * requesting. Listener calls are forwarded through an adapter that reads mListener on every event.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.util.HashMap;
import java.util.Map;

public class BaseAdView {

    protected static Map<String, BaseAdView> mInstanceMap = new HashMap<>();

    protected Activity mActivity;
    protected Context mContext;
    protected String mZoneid;

    protected AdViewModule mAdView;
    protected AdViewListener mListener;

    /**
     * Stores the activity as both the activity and the context used by setObject.
     */
    protected BaseAdView(Activity activity) {
        setActivity(activity);
    }

    protected BaseAdView(Context context, String zoneid) {
        setContext(context);
        mZoneid = zoneid; // 광고 요청을 위한 ZoneID를 설정한다.
    }

    protected BaseAdView(Activity activiy, String zoneid) {
        this(activiy);
        mZoneid = zoneid; // 광고 요청을 위한 ZoneID를 설정한다.
    }

    protected BaseAdView(String zoneid) {
        mZoneid = zoneid; // 광고 요청을 위한 ZoneID를 설정한다.
    }

    /**
     * Prefers the Activity constructor when one is known, so the inner ad view can be built from
     * the activity; otherwise falls back to the plain context.
     */
    protected void setObject() {
        if (mActivity == null) {
            mAdView = new AdViewModule(mContext);
        } else {
            mAdView = new AdViewModule(mActivity);
        }

        mAdView.setAdInfo(mZoneid);
        mAdView.setObhVersion(Constant.getSDKVersion());
    }

    public void setActivity(Activity act) {
        mActivity = act;
        mContext = act;
    }

    /**
     * A non-Activity context leaves any previously set activity in place.
     */
    public void setContext(Context c) {
        mContext = c;
        if (c instanceof Activity) {
            mActivity = (Activity) c;
        }
    }

    /**
     * The adapter is attached only if setObject has already created the module; calling this
     * earlier keeps the listener just for the init-failure error 100 path.
     */
    public void setListener(AdViewListener listener) {
        mListener = listener;
        if (mAdView != null) {
            mAdView.setAdViewListener(new AdViewListener() {
                @Override
                public void onLoadAd(BMAdInfo sAdInfo) {
                    if (mListener != null) {
                        mListener.onLoadAd(sAdInfo);
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError error) {
                    if (mListener != null) {
                        mListener.onLoadFailAd(error);
                    }
                }

                @Override
                public void onClickAd(BMAdInfo sAdInfo) {
                    if (mListener != null) {
                        mListener.onClickAd(sAdInfo);
                    }
                }
            });
        }
    }

    /**
     * 해당 AdView를 갱신할 때 호출한다.
     */
    public void load() {
        // Requests are sent only after SDK initialization has succeeded; otherwise the listener
        // gets error 100 and nothing is loaded.
        if (BaseAuthTask.getInitStatus()) {
            if (mAdView != null) {
                mAdView.load();
            }
        } else {
            BMAdError mAdError = new BMAdError(100).printMsg();

            if (mListener != null) {
                mListener.onLoadFailAd(mAdError);
            }
        }
    }

    /**
     * AdView 상태에 따라 갱신 주기와 상관 없이 한번만 광고 정보를 요청한다.
     * 한번만 광고를 노출할 경우, onceLoad에 새로운 광고 요청시 load() 메서드를 다시 사용해야 한다.
     */
    public void onceload() {
        if (BaseAuthTask.getInitStatus()) {
            if (mAdView != null) {
                mAdView.onceLoad();
            }
        } else {
            BMAdError mAdError = new BMAdError(100).printMsg();

            if (mListener != null) {
                mListener.onLoadFailAd(mAdError);
            }
        }
    }

    /**
     * AdView 갱신주기를 설정한다.
     * 기본 설정 시간은 60초 입니다.
     * @param nInterval 새로고침주기
     */
    public void setInterval(int nInterval) {
        if (mAdView != null) {
            mAdView.setInterval(nInterval);
        }
    }

    /**
     * AdView의 Lifecycle이 호출되었을 때 사용한다.
     */
    public void onResume() {
        // Before initialization, lifecycle calls are ignored, so no timer or view is touched.
        if (BaseAuthTask.getInitStatus()) {
            if (mAdView != null) {
                mAdView.onResume();
            }
        }
    }

    public void onPause() {
        if (BaseAuthTask.getInitStatus()) {
            if (mAdView != null) {
                mAdView.onPause();
            }
        }
    }

    public View getView() {
        return mAdView;
    }

}
