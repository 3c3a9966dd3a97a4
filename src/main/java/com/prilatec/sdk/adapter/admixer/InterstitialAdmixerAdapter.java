/*
 * Loads and shows an Admixer interstitial on behalf of an interstitial module. loadAd checks the
 * shared initialization flag, sets logging and child-directed tagging, builds the ad with a
 * listener and a lifecycle observer, and requests it. On receipt the listener sets the module's
 * success code and calls its loadAd; otherwise it reports failure. showAd and isLoaded both read
 * the ad's hasInterstitial flag. destroyAdmixerObject stops the ad and drops the reference on
 * failure, close, click or activity destruction.
 */
package com.prilatec.sdk.adapter.admixer;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.mitetix.admixerssp.ads.AdEvent;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.ads.AdListener;
import com.mitetix.admixerssp.ads.InterstitialAd;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

public class InterstitialAdmixerAdapter extends InterstitialBidmad {
    private InterstitialAd mMiteTixInterstitialAd = null;

    public InterstitialAdmixerAdapter(InterstitialModule mInterstitial, AdEntry adEntry, ARPMEntry mLabelEntry) {
        super(mInterstitial, adEntry, mLabelEntry);
    }

    @Override
    public void loadAd() {
        try {
            // A load attempted before AdmixerAdapter finishes its asynchronous setup fails at once
            // through the catch block.
            if (!AdmixerAdapter.isInitialize) {
                throw new Exception("Admixer SDK not initialized");
            }
            String slotKey = adEntry.getPubid();
            if(Common.isDEBUG()) {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.DEBUG);
            }else{
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.VERBOSE);
            }

            // Same inverted mapping as the banner: a child-directed app passes 0, otherwise 1.
            if(AdOption.getInstance().isChildDirected()){
                AdMixer.setTagForChildDirectedTreatment(0);
            }else{
                AdMixer.setTagForChildDirectedTreatment(1);
            }

            AdInfo info =
                    new AdInfo.Builder(slotKey)
                            .interstitialTimeout(0)
                            .maxRetryCountInSlot(0)
                            .isUseBackgroundAlpha(true)
                            .isRetry(false)
                            .setMute(true)
                            .interstitialAdType(AdInfo.InterstitialAdType.Basic)
                            .build();

            mMiteTixInterstitialAd = new InterstitialAd(mInterstitial.getCurrentActivity());
            mMiteTixInterstitialAd.setAdInfo(info);
            mMiteTixInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onReceivedAd(String adapterName, Object ad) {
                    LogUtil.write_Log(AdmixerAdapter.TAG,"onReceivedAd");
                    // The module's nSuccesCode is set to this adapter's TAG before control passes
                    // back to the module's loadAd.
                    mInterstitial.nSuccesCode = AdmixerAdapter.TAG;
                    mInterstitial.loadAd();
                }

                @Override
                public void onFailedToReceiveAd(Object ad, String adapterName, int errorCode, String errMsg) {
                    LogUtil.write_Log(AdmixerAdapter.TAG,"onFailedToReceiveAd : " + errMsg);
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    // The failed ad is stopped and released, so isLoaded then returns false and
                    // showAd does nothing.
                    destroyAdmixerObject();
                }

                @Override
                public void onEventAd(Object ad, AdEvent adEvent) {
                    switch(adEvent){
                        case DISPLAYED:
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd DISPLAYED");
                            break;
                        case LEFT_CLICK:
                        case RIGHT_CLICK:
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd CLICK");
                            // a click also closes the interstitial
                        case CLOSE:
                            // closeInterstitial must run before destroyAdmixerObject, which sets
                            // the field to null; reversing the two would throw a
                            // NullPointerException here.
                            mMiteTixInterstitialAd.closeInterstitial();
                            destroyAdmixerObject();
                            mInterstitial.loadClose();
                            LogUtil.write_Log(AdmixerAdapter.TAG,"onEventAd CLOSE");
                            break;
                    }
                }
            });

            ((LifecycleOwner)mActivity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    destroyAdmixerObject();
                }
            });

            mMiteTixInterstitialAd.loadInterstitial();

        }catch (Exception e) {
            // The ad is released first so a partly built one is not left behind; then the failure
            // is logged and reported.
            destroyAdmixerObject();
            LogUtil.write_Log(AdmixerAdapter.TAG,"Exception loadAdview : " + e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    @Override
    public void showAd() {
        // Showing is skipped silently when no ad is ready. mInterstitial.showAd is notified only
        // after showInterstitial has been called.
        if(mMiteTixInterstitialAd != null && mMiteTixInterstitialAd.hasInterstitial) {
            mMiteTixInterstitialAd.showInterstitial();
            mInterstitial.showAd();
        }
    }

    @Override
    public boolean isLoaded() {
        if(mMiteTixInterstitialAd != null) {
            return mMiteTixInterstitialAd.hasInterstitial;
        }
        return false;
    }

    private void destroyAdmixerObject(){
        // The null check makes repeated calls harmless, since failure, close, click and the
        // lifecycle observer may each call this.
        if(mMiteTixInterstitialAd != null){
            LogUtil.write_Log(AdmixerAdapter.TAG, "destroy admixer interstitialAd");
            mMiteTixInterstitialAd.stopInterstitial();
            mMiteTixInterstitialAd = null;
        }
    }
}
