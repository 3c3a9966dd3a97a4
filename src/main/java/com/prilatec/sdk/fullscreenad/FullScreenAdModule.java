/*
 * Public entry point for a full-screen ad. It tracks a load status of IDLE, LOADING or LOADED by
 * name. load() asks DataParsingTask for serving data for the zone set by setAdInfo. On completion
 * it builds a FullScreenAdDispatcher, gives it this module's wrapping listener and loads it. That
 * wrapping listener updates the status and cached ad info before forwarding each event to the
 * app's listener. For this reason setAdInfo and setFullScreenAdListener need to be called before
 * the serving data arrives.
 */
package com.prilatec.sdk.fullscreenad;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class FullScreenAdModule {

    protected AdEntry mAdinfo;

    /**
     * Holds the name string of an ADS.LOADSTATUS value and is compared with equals(), not as an
     * enum.
     */
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();

    private FullScreenAdListener mFullScreenAdListener;

    private FullScreenAdDispatcher mDispatcher;
    private Activity mActivity;
    private Context mContext;

    /**
     * Cached from the last onLoadAd so that load() in LOADED state can report it again without a
     * new request.
     */
    private BMAdInfo loadedAdInfo;


    public FullScreenAdModule(Activity activity) {
        setActivity(activity);
    }

    /**
     * Ad Key 및 설정 값을 설정합니다.
     *
     * @param zoneId 타 매체 연동 시 광고 유닛 별 Ad Key값을 설정합니다.
     */
    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);

    }

    /**
     * obh version 값을 설정합니다.
     *
     * @param obhVersion 타 매체 연동 시 obh 전용 버전 값을 설정합니다.
     */
    public void setObhVersion(String obhVersion) {
        // Silently ignored if setAdInfo has not run yet, so call setAdInfo first.
        if (mAdinfo != null)
            mAdinfo.setObhversion(obhVersion);
    }

    /**
     * 광고 데이터를 로드합니다.
     */
    public void load() {

        try {
            LogUtil.write_Log(getClass().getSimpleName(), "loadStatus : " + loadStatus);

            // IDLE starts a request and moves to LOADING. A call while LOADING does nothing and
            // gives no callback. A call while LOADED replays onLoadAd with the cached info.
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(mContext);

            } else if (isLoaded()) { //다시 한번 광고 로드하기 전 Load 상태 (Loaded/Loading) 체크.
                if (mFullScreenAdListener != null)
                    mFullScreenAdListener.onLoadAd(loadedAdInfo);
            }

        } catch (Exception e) {
            LogUtil.write_Log(getClass().getSimpleName(), "load error : " + e.getMessage());
            loadStatus = ADS.LOADSTATUS.IDLE.getName();
            if (null != mFullScreenAdListener)
                mFullScreenAdListener.onLoadFailAd(new BMAdError(113).printMsg(null, e.getMessage()));
        }
    }

    /**
     * 광고를 화면에 표시합니다.
     */
    public void show() {
        if (mDispatcher == null) {
            return;
        }

        // Relies on the dispatcher's own module state rather than loadStatus, and does nothing if
        // the ad is not ready.
        if (mDispatcher.isLoaded()) {
            mDispatcher.show();
        }
    }

    /**
     * 광고 로드 성공 여부를 확인합니다.
     *
     * @return 광고 데이터 로드 성공 시 true를 return합니다.
     */
    public boolean isLoaded() {
        // LOADING counts as not loaded.
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 광고 이벤트 리스너를 설정합니다.
     *
     * @param listener 광고 이벤트 처리에 필요한 리스너 객체를 전달합니다.
     */
    public void setFullScreenAdListener(final FullScreenAdListener listener) {
        // The wrapper is installed even when listener is null, so status tracking still works with
        // no app listener. If this is never called, the dispatcher gets null and no load result
        // comes back, leaving the status at LOADING.
        mFullScreenAdListener = new FullScreenAdListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();

                loadedAdInfo = adInfo;
                if (null != listener)
                    listener.onLoadAd(adInfo);
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                // A shown ad is used up: the status returns to IDLE and the cache is cleared, so
                // the next load() sends a new request.
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                loadedAdInfo = null;
                if (null != listener)
                    listener.onShowAd(adInfo);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (null != listener)
                    listener.onLoadFailAd(error);
            }

            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo adInfo) {
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (null != listener)
                    listener.onShowFailAd(error, adInfo);
            }

            @Override
            public void onCompleteAd(BMAdInfo adInfo) {
                if (null != listener)
                    listener.onCompleteAd(adInfo);
            }

            // Close, complete, click and skip leave the status unchanged; only load, show and
            // failure events move it.
            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                if (null != listener)
                    listener.onCloseAd(adInfo);
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                if (null != listener)
                    listener.onClickAd(adInfo);
            }

            @Override
            public void onSkipAd(BMAdInfo adInfo) {
                if (null != listener)
                    listener.onSkipAd(adInfo);
            }
        };
    }

    public FullScreenAdListener getFullScreenAdListener() {
        return mFullScreenAdListener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        // Activity is a Context, so both fields point to the same object.
        mContext = mActivity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    private void reqServingData(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        // The device country is upper-cased before it is stored on the entry sent with the
        // request.
        mAdinfo.setCountry(deviceInfo.getCountry().toUpperCase());

        DataParsingTask parsingTask = new DataParsingTask(
                ADS.ADTYPE.TYPE_FULLSCREENAD.getName(),
                mAdinfo, context,
                new DataParsingTask.DataParsingTaskCallback() {
                    @Override
                    public void complete(List<AdEntry> adList) {
                        try {
                            // The dispatcher constructor throws on an empty list or an unsupported
                            // format, and that is routed to fail() with the exception message.
                            mDispatcher = new FullScreenAdDispatcher(getCurrentActivity(), adList);
                            // Reads mFullScreenAdListener when the data arrives, not when load()
                            // was called.
                            mDispatcher.setFullScreenAdListener(mFullScreenAdListener);
                            mDispatcher.load();
                        } catch (Exception e) {
                            fail(e.getMessage());
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        BMAdError error = new BMAdError(113).printMsg(null, msg);
                        loadStatus = ADS.LOADSTATUS.IDLE.getName();
                        if (null != mFullScreenAdListener)
                            mFullScreenAdListener.onLoadFailAd(error);
                    }
                });
        parsingTask.start();
    }

    /**
     * Drops the dispatcher and goes back to IDLE, so show() does nothing until the next load()
     * requests and completes; the module's own listener is kept.
     */
    public void destroy() {
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        // Dispatcher.destroy() detaches its listeners before the reference is dropped.
        if (mDispatcher != null) {
            mDispatcher.destroy();
            mDispatcher = null;
        }
    }
}
