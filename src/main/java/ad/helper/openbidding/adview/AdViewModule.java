/*
 * Shows a refreshing banner ad inside this layout by fetching serving data for a zone and handing
 * it to an inner SDK ad view. load() starts a repeating timer whose ticks call requestBannerAd,
 * which skips the request while the banner is not visible; onceLoad() requests a single time with
 * no timer. Each fetch goes through reqServingData to callBidmadAd, which builds a pending view in
 * requestAdview; only a successful load swaps it into loadedAdview via replaceAdView. onPause
 * tears down the timer and views, and onResume replays whichever load mode was last used.
 * setAdInfo must run before setObhVersion or any load, since those dereference mAdinfo.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdExtraEventListner;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.BidmadTimer;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class AdViewModule extends BaseAdLayout {

    private AdViewListener adViewListener = null;

    protected AdEntry mAdinfo;

    BidmadTimer refreshTimer;
    /**
     * Milliseconds; read only when load() creates the timer, so setInterval after load() takes
     * effect only once the timer is rebuilt after setIntervalCancel or onPause.
     */
    private long nIntervalTime = 60*1000; // Defualt interval. 광고 최소시간 30 보다 적으면 적용 안됨
    /**
     * Set by onPause and by a failed data fetch; onResume reloads only when it is true.
     */
    private boolean reloadOnResume = false;

    private boolean isFullBanner = true; // default is 전체너비

    private DeviceInfo info;

    /**
     * Lets the first request after load() or a pause go out even if the banner is not yet on
     * screen; later timer ticks are skipped while it is invisible.
     */
    private boolean isFirstShown = true; // 새로고침을 시작후에 배너가 보이지 않을 경우 최초에 한번 요청하기 위해서 정의
    /**
     * When true, a failed ad load does not re-enable the refresh timer, and onResume repeats
     * onceLoad() instead of load().
     */
    private boolean isOnceLoad = false; // 한번만 요청하고 할 경우 체크하는 부분

    private Context mContext;
    private Activity mActivity;

    /**
     * Ad view whose load is still in flight; promoted to loadedAdview only in its onLoadAd
     * callback.
     */
    private com.prilatec.sdk.adview.AdViewModule requestAdview = null;
    private com.prilatec.sdk.adview.AdViewModule loadedAdview = null;

    /**
     * Ids handed out by View.generateViewId(); isAdViewEmpty looks them up to tell whether any ad
     * view is still attached.
     */
    private int bidmadAdViewId;
    private int mLoadViewId;
    private int mLoadLayoutId;


    private boolean isFlutter = false;

    public AdViewModule(Activity activity) {
        super(activity);
        mActivity = activity;
        mContext = activity;

        initUI();
    }

    public AdViewModule(Context context) {
        super(context);
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;

        initUI();
    }

    public void setAdInfo(String zoneid) {
        mAdinfo = new AdEntry(zoneid);
    }

    public void setFullBanner(boolean bfullbanner){
        this.isFullBanner = bfullbanner;
    }

    public boolean isFullBanner(){
        return this.isFullBanner;
    }

    public void setObhVersion(String obhVersion) {
        mAdinfo.setObhversion(obhVersion);
    }

    private AdExtraEventListner extraEventListner;
    public void setExtarEvenListener(AdExtraEventListner listener) {
        this.extraEventListner = listener;
    }

    /**
     * Device info supplies the country code sent with every data request in reqServingData; a
     * failure here is only logged.
     */
    protected void initUI() {
        try {
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "OBH BaseAdView initUI error : "+e.toString());
        }
    }

    /**
     * The first call (timer null) builds a repeating timer of nIntervalTime with one-second ticks,
     * starts it and requests at once; later calls only restart the existing timer and issue no
     * immediate request. Clearing isOnceLoad lets a failed load re-enable the timer.
     */
    public void load() {
        try {
            if(refreshTimer == null){
                refreshTimer = new BidmadTimer(nIntervalTime, 1000) {
                    @Override
                    public void onTimerTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onTimerFinish() {
                        requestBannerAd();
                    }
                };
                refreshTimer.setRepeat(true);
                refreshTimer.start();

                requestBannerAd();
            } else {
                refreshTimer.restartTimer();
            }
            isOnceLoad = false;
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView load error : "+e.toString());
        }
    }

    /**
     * 배너광고 관련 요청
     */
    private void requestBannerAd() {
        try {
            OBHLog.write("AdmobOpenBiddingHeler", "Ad Visible Status load() : "+isAdVisibility());
            // Skips only when this is not the first request and the banner is hidden, e.g. a tick
            // while the view is detached or scrolled out of the shown state.
            if (!isFirstShown && !isAdVisibility()) {
                return;
            }

            isFirstShown = false;

            reqServingData(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView requestBannerAd error : "+e.toString());
        }
    }

    /**
     * Visible means attached to a parent, no ancestor with alpha 0, and isShown(), which checks
     * every ancestor's visibility flag.
     */
    private boolean isAdVisibility() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return false;
        }

        if (isAlphaVisible() && isShown()) {
            OBHLog.write("AdmobOpenBiddingHeler", "AD VISIBLE");

            return true;
        }

        OBHLog.write("AdmobOpenBiddingHeler", "AD INVISIBLE");

        return false;
    }

    /**
     * Walks up the parent chain; reaching a parent that is not a View (the window root) means the
     * whole chain is attached and opaque enough, while a null parent before that means detached.
     */
    private boolean isAlphaVisible() {
        View v = this;
        do {
            if (v.getAlpha() == 0) {
                return false;
            }

            ViewParent parent = v.getParent();
            if (parent == null) {
                return false;
            }

            if (!(parent instanceof View)) {
                return true;
            }

            v = (View) parent;
        } while (v != null);

        return true;
    }

    /**
     * Only gates when isFlutter is set: then true solely in the RESUMED state, and mActivity must
     * be a LifecycleOwner for the cast to succeed.
     */
    private boolean checkLifeCyeleForFlutter() {
        if (isFlutter) {
            Lifecycle life = ((LifecycleOwner) mActivity).getLifecycle();
            if (life.getCurrentState() == Lifecycle.State.RESUMED) {
                return true;
            } else if (life.getCurrentState() == Lifecycle.State.STARTED) {
                return false;
            } else {
                return false;
            }
        }
        return true;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private void removeVisibilityObserver() {
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 디바이스에서 한번만 광고를 노출할 경우에는 onceLoad() 메서드를 사용해주십시요
     */
    public void onceLoad() {
        // Bypasses the visibility check and the timer, so exactly one data request is sent per
        // call.
        try {
            isOnceLoad = true;

            reqServingData(getContext());
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView onceLoad error : "+e.toString());
        }
    }

    /**
     * AdView 갱신주기를 설정한다.
     * 기본 설정 시간은 60초 입니다.
     * @param nInterval 새로고침주기(초)
     */
    public void setInterval(int nInterval) {
        // Clamps seconds to 30..120 and converts to milliseconds: 10 gives 30000, 90 gives 90000,
        // 200 gives 120000.
        if (nInterval > 120) {
            nIntervalTime = 120000;
        } else if (nInterval < 30) {
            nIntervalTime = 30000;
        } else {
            nIntervalTime = nInterval * 1000;
        }
    }

    /**
     * 배너 갱신 주기를 멈추는 인터페이스를 정의한다.
     */
    public void setIntervalCancel() {
        // Nulling the timer makes the next load() build a fresh one with the current interval and
        // request immediately.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public boolean isFlutter() {
        return isFlutter;
    }

    public void setFlutter(boolean flutter) {
        isFlutter = flutter;
    }

    /**
     * 모든 AdView를 삭제한다.
     */
    private void removeAdView() {
        // The current ad view is paused before removal so it stops its own activity once detached.
        if (loadedAdview != null) {
            loadedAdview.onPause();
            removeView(loadedAdview);
        }
        if (mLoadView != null) {
            ViewGroup parentView = (ViewGroup) mLoadView.getParent();
            if (parentView != null) {
                OBHLog.write("AdmobOpenBiddingHeler", "banner AD removeView.");

                parentView.removeView(mLoadView);
            }
        }
        if (mLoadLayout != null) {
            ViewGroup parentView = (ViewGroup) mLoadLayout.getParent();
            if (parentView != null) {
                OBHLog.write("AdmobOpenBiddingHeler", "banner AD remove Layout.");

                parentView.removeView(mLoadLayout);
            }
        }
    }

    private View mLoadView;
    private RelativeLayout mLoadLayout;
    /**
     * Wraps adView in a new RelativeLayout and returns it without attaching it here. Full banners
     * match the parent width and wrap height, centred; otherwise width and height come from the
     * entry as dp strings scaled by screen density, e.g. "320" at density 2.0 gives 640 px, and a
     * non-numeric string makes Integer.parseInt throw.
     */
    protected View setPlaceCenter(View adView, AdEntry info) {
        removeAdView();

        RelativeLayout container;
        RelativeLayout.LayoutParams layoutParams;

        container = new RelativeLayout(getContext());

        if (isFullBanner()) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            container.setGravity(Gravity.CENTER);
        } else {
            int width = (int) (Integer.parseInt(info.getWidth()) * getContext().getResources().getDisplayMetrics().density);
            int height = (int) (Integer.parseInt(info.getHeight()) * getContext().getResources().getDisplayMetrics().density);

            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }

        container.setLayoutParams(layoutParams);
        container.addView(adView);

        mLoadView = adView;
        mLoadViewId = View.generateViewId();
        mLoadView.setId(mLoadViewId);

        mLoadLayout = container;
        mLoadLayoutId = View.generateViewId();
        mLoadLayout.setId(mLoadLayoutId);

        return container;
    }

    public void setAdViewListener(AdViewListener listener) {
        adViewListener = listener;
    }

    public AdViewListener getAdViewListener() {
        return adViewListener;
    }

    /**
     * Picks the inner view constructor by whether an Activity exists and by the isFlutter flag;
     * the caller's listener is looked up through baseOBAdView at callback time, so a listener set
     * after the request still receives the result.
     */
    private void callBidmadAd(AdViewModule baseOBAdView, List<AdEntry> serverdata) {
        com.prilatec.sdk.adview.AdViewModule adView;
        if (getCurrentActivity() != null) {
            if (isFlutter()) {
                adView = new com.prilatec.sdk.adview.AdViewModule(getCurrentActivity(), getCurrentActivity().getApplicationContext());
            } else {
                adView = new com.prilatec.sdk.adview.AdViewModule(getCurrentActivity());
            }
        } else {
            adView = new com.prilatec.sdk.adview.AdViewModule(getCurrentContext());
        }

        adView.setFullBanner(isFullBanner()); // default 값에 따라 >> 전체 or 지정
        adView.setFlutter(isFlutter());
        // True only until the first ad has been swapped in.
        adView.setFirstAdRequest((loadedAdview == null));
        adView.setExtraEventListner(extraEventListner);
        adView.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo sAdInfo) {
                replaceAdView();

                AdViewListener listener = baseOBAdView.getAdViewListener();
                if (listener != null) {
                    listener.onLoadAd(sAdInfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError error) {

                OBHLog.write("AdmobOpenBiddingHeler", "isOnceLoad : "+isOnceLoad);
                // Letting the timer restart after a failure keeps periodic refresh going; in
                // once-load mode nothing is re-armed.
                if (!isOnceLoad) {
                    try {
                        if (refreshTimer != null) {
                            refreshTimer.setAllowRestart(true);
                        }
                    } catch (Exception e) {
                        OBHLog.write("AdmobOpenBiddingHeler", "Failure to allow refresh interval reset");
                    }
                }

                AdViewListener listener = baseOBAdView.getAdViewListener();
                if (listener != null) {
                    listener.onLoadFailAd(error);
                }
            }

            @Override
            public void onClickAd(BMAdInfo sAdInfo) {
                AdViewListener listener = baseOBAdView.getAdViewListener();
                if (listener != null) {
                    listener.onClickAd(sAdInfo);
                }
            }
        });

        mAdinfo.setObhversion(Constant.getSDKVersion());
        requestAdview = adView;

        // Stored in requestAdview before loading so onLoadAd's replaceAdView can find the view
        // that succeeded.
        adView.load(mAdinfo, serverdata);
    }

    /**
     * Old views are removed before the newly loaded one is attached, so at most one loaded ad view
     * sits in this layout.
     */
    private void replaceAdView() {
        removeAdView();
        loadedAdview = requestAdview;
        bidmadAdViewId = View.generateViewId();
        loadedAdview.setId(bidmadAdViewId);
        addView(loadedAdview);
    }

    public void checkVisibleRatio(double ratio) {
        if (loadedAdview != null) {
            loadedAdview.checkVisibleRatio(ratio);
        }
    }

    /**
     * Leaves reloadOnResume set and isFirstShown reset so the next onResume reloads and its first
     * request ignores visibility; the timer is nulled rather than paused.
     */
    public void onPause() {
        OBHLog.write("AdmobOpenBiddingHeler", "onPause : " + (getContext() != null));

        if (getContext() != null) {
            reloadOnResume = true;

            isFirstShown = true;

            removeVisibilityObserver();

            if (requestAdview != null) {
                requestAdview.onPause();
            }
            if (loadedAdview != null) {
                loadedAdview.onPause();
            }

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
    }

    public void onResume() {
        if (getContext() != null && reloadOnResume) {

            // Runs the pause teardown first so load() sees a null timer and both creates a new one
            // and requests at once.
            onPause();

            if (isOnceLoad) {
                onceLoad();
            } else {
                load();
            }
        }
    }

    /**
     * Fetches serving data asynchronously for the banner type with the upper-cased device country;
     * success continues to callBidmadAd, failure reports error 113 and arms a reload on the next
     * onResume.
     */
    private void reqServingData(Context context) {
        mAdinfo.setCountry(info.getCountry().toUpperCase());
        new DataParsingTask(ADS.ADTYPE.TYPE_BANNER.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> serverdata) {
                callBidmadAd(AdViewModule.this, serverdata);
            }

            @Override
            public void fail(String error) {
                BMAdError mBMAdeError = new BMAdError(113).printMsg(null, error);
                reloadOnResume = true;

                isFirstShown = true;

                if (adViewListener != null) {
                    OBHLog.write("AdmobOpenBiddingHeler", "AdViewListener.onFailedAd : ");

                    adViewListener.onLoadFailAd(mBMAdeError);
                }
            }
        }).start();
    }

    /**
     * True only when none of the three recorded ids is found among this layout's descendants.
     */
    public boolean isAdViewEmpty() {
        if (findViewById(bidmadAdViewId) == null) {
            if (findViewById(mLoadViewId) == null) {
                if (findViewById(mLoadLayoutId) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public Context getCurrentContext() {
        return mContext;
    }
}
