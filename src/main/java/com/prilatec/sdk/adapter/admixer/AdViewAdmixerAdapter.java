/*
 * Loads one Admixer banner into the host ad view module and reports the outcome back to it. loadAd
 * first requires that AdmixerAdapter has flagged its SDK as initialized. It then sets logging and
 * child-directed tagging, builds the view and starts the request. The listener later either adds
 * and shows the view and calls loadSuccess, or calls loadFailed. Lifecycle calls from the host are
 * forwarded to the Admixer view once it exists.
 */
package com.prilatec.sdk.adapter.admixer;

import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.mitetix.admixerssp.ads.AdEvent;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.ads.AdListener;
import com.mitetix.admixerssp.ads.AdView;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

public class AdViewAdmixerAdapter extends AdViewBidmad {
    private AdView mMiteTixAdViewAd = null;

    public AdViewAdmixerAdapter(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry mLabelEntry) {
        super(adViewModule, adEntry, mLabelEntry);
    }

    @Override
    public void loadAd() {

        try {
            // isInitialize is set asynchronously by AdmixerAdapter, so a request made before its
            // setup completes goes to the catch block and is reported as a failure.
            if (!AdmixerAdapter.isInitialize) {
                throw new Exception("Admixer SDK not initialized");
            }
            String slotKey = adEntry.getPubid();

            if(Common.isDEBUG()) {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.DEBUG);
            }else{
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.VERBOSE);
            }

            // The mapping is inverted relative to the flag: a child-directed app passes 0 and any
            // other app passes 1.
            if(AdOption.getInstance().isChildDirected()) {
                AdMixer.setTagForChildDirectedTreatment(0);
            }else{
                AdMixer.setTagForChildDirectedTreatment(1);
            }

            // The ad entry's pub id serves as the Admixer slot key for this request.
            AdInfo info = new AdInfo.Builder(slotKey)
                                .isRetry(false)
                                .setMute(true)
                                .build();

            // Full width and content height, so the banner keeps its own height inside the parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            mMiteTixAdViewAd = new AdView(mAdview.getCurrentActivity());
            mMiteTixAdViewAd.setLayoutParams(params);
            mMiteTixAdViewAd.setAdInfo(info);
            mMiteTixAdViewAd.setAlwaysShowAdView(false);
            mMiteTixAdViewAd.setAdViewListener(new AdListener() {
                @Override
                public void onReceivedAd(String adapterName, Object ad) {
                    LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd");
                    // The receive callback alone is not treated as success: the view's hasAd flag
                    // must also be true, otherwise the entry is reported as failed and nothing is
                    // added.
                    if(mMiteTixAdViewAd.hasAd) {
                        LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd hasAd true");
                        // The view is attached, centered by the module according to the entry,
                        // before showAd runs and before loadSuccess is reported.
                        mAdview.addView(mAdview.setPlaceCenter(mMiteTixAdViewAd, adEntry));
                        mMiteTixAdViewAd.showAd();
                        mAdview.loadSuccess(adEntry);
                    }else{
                        LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd hasAd false");
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Object ad, String adapterName, int errorCode, String errMsg) {
                    LogUtil.write_Log(AdmixerAdapter.TAG,"onFailedToReceiveAd : " + errMsg);
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
                }

                @Override
                public void onEventAd(Object ad, AdEvent adEvent) {
                    switch(adEvent){
                        case CLICK:
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd CLICK");
                            // Because of the fall-through, a click reports loadClicked and then
                            // also writes the DISPLAYED log line.
                            mAdview.loadClicked(adEntry);
                            // falls through
                        case DISPLAYED:
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd DISPLAYED");
                            break;
                    }
                }
            });
            mMiteTixAdViewAd.loadAd();

        }catch (Exception e) {
            LogUtil.write_Log(AdmixerAdapter.TAG,"Exception loadAdview : " + e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(),adEntry);
        }
    }

    @Override
    public void onResume() {
        // The view exists only once loadAd has reached its construction, so lifecycle calls before
        // that are ignored here and in the two methods below.
        if(mMiteTixAdViewAd != null) {
            mMiteTixAdViewAd.onResume();
        }
    }

    @Override
    public void onPause() {
        if(mMiteTixAdViewAd != null) {
            mMiteTixAdViewAd.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if(mMiteTixAdViewAd != null) {
            mMiteTixAdViewAd.onDestroy();
        }
    }
}
