/*
 * Loads and shows a rewarded interstitial video through the Admixer SDK and passes its outcomes to
 * the owning RewardModule. loadAd builds the request from the entry's pub id. It attaches a
 * listener that turns SDK callbacks into the module's loadAd, loadFailed, loadClicked, loadClosed
 * and loadCompleted calls, and it ties cleanup to the host activity's destroy event. showAd and
 * isLoaded both read the rewardInterstitialVideoAd field. destroyAdmixerObject stops and nulls
 * that field after a failure, a close or activity destruction, so another loadAd is needed before
 * the next show.
 */
package com.prilatec.sdk.adapter.admixer;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.mitetix.admixerssp.ads.AdEvent;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.ads.AdListener;
import com.mitetix.admixerssp.ads.RewardInterstitialVideoAd;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;

public class RewardAdmixerAdapter extends RewardBidmad {
    private boolean isComplete = false;
    /**
     * Holds the ad from loadAd until destroyAdmixerObject runs; null means nothing is loaded or
     * the ad was released.
     */
    private RewardInterstitialVideoAd rewardInterstitialVideoAd;

    public RewardAdmixerAdapter(RewardModule reward, AdEntry adEntry, ARPMEntry info) {
        super(reward, adEntry, info);
    }

    @Override
    public void loadAd() {
        try {
            // Fails before any SDK call; the exception goes to the catch below, which reports a
            // load failure to the module.
            if (!AdmixerAdapter.isInitialize) {
                throw new Exception("Admixer SDK not initialized");
            }

            final String mPubId = this.adEntry.getPubid();

            if (Common.isDEBUG()) {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.DEBUG);
            } else {
                AdMixerLog.setLogLevel(AdMixerLog.LogLevel.VERBOSE);
            }
            if (AdOption.getInstance().isChildDirected()) {
                AdMixer.setTagForChildDirectedTreatment(0);
            } else {
                AdMixer.setTagForChildDirectedTreatment(1);

            }
            // Retries are switched off and the slot retry count is zero in this request.
            AdInfo interstitialAdInfo = new AdInfo.Builder(mPubId).interstitialTimeout(0).maxRetryCountInSlot(0).isUseBackgroundAlpha(true).isRetry(false).setMute(true).interstitialAdType(AdInfo.InterstitialAdType.Basic).build();

            rewardInterstitialVideoAd = new RewardInterstitialVideoAd(mReward.getCurrentActivity());
            rewardInterstitialVideoAd.setAdInfo(interstitialAdInfo);
            rewardInterstitialVideoAd.setListener(new AdListener() {
                @Override
                public void onReceivedAd(String adapterName, Object ad) {
                    LogUtil.write_Log(AdmixerAdapter.TAG, "onReceivedAd");
                    // Records this adapter's tag as the successful network before the module is
                    // told the load succeeded.
                    mReward.nSuccesCode = AdmixerAdapter.TAG;
                    mReward.loadAd(adEntry);
                }

                @Override
                public void onFailedToReceiveAd(Object ad, String adapterName, int errorCode, String errMsg) {
                    // Releases the ad first, so isLoaded already returns false when the module
                    // reacts to the failure.
                    destroyAdmixerObject();
                    LogUtil.write_Log(AdmixerAdapter.TAG, "onFailedToReceiveAd : " + errMsg);
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }

                @Override
                public void onEventAd(Object ad, AdEvent adEvent) {
                    switch (adEvent) {
                        case LEFT_CLICK:
                        case RIGHT_CLICK:
                            LogUtil.write_Log(AdmixerAdapter.TAG, "onEventAd CLICK");
                            mReward.loadClicked(adEntry);
                            // a click also closes the ad
                        case CLOSE:
                            // Runs on CLOSE and, by fall-through, after every click; the ad is
                            // closed and released before the module hears loadClosed.
                            rewardInterstitialVideoAd.closeRewardVideoAd();
                            destroyAdmixerObject();
                            mReward.loadClosed(adEntry);
                            LogUtil.write_Log(AdmixerAdapter.TAG, "onEventAd CLOSE");
                            break;
                        case COMPLETION:
                            LogUtil.write_Log(AdmixerAdapter.TAG, "onEventAd COMPLETION");
                            // Completion only reports the reward and keeps the ad object, which is
                            // released when CLOSE arrives.
                            mReward.loadCompleted(adEntry);
                            break;
                        case DISPLAYED:
                            LogUtil.write_Log(AdmixerAdapter.TAG, "onEventAd DISPLAYED");
                            break;
                        case SKIPPED:
                            LogUtil.write_Log(AdmixerAdapter.TAG, "onEventAd SKIPPED");
                            break;
                    }
                }
            });
            ((LifecycleOwner) mActivity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                // Releases the ad when the host activity is destroyed; the host activity must be a
                // LifecycleOwner, or the cast above throws into the catch and the load fails.
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    destroyAdmixerObject();
                }
            });
            // Issued last, so the listener is already set when results come back.
            rewardInterstitialVideoAd.loadRewardVideoAd();

        } catch (Exception e) {
            // Drops any partly built ad, so a failed load leaves isLoaded false.
            destroyAdmixerObject();
            new BMAdError(102).printMsg(AdmixerAdapter.TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @Override
    public void showAd() {
        // Does nothing, and sends no callback, when no ad is ready.
        if (rewardInterstitialVideoAd != null && rewardInterstitialVideoAd.hasInterstitial) {
            rewardInterstitialVideoAd.showRewardVideoAd();
            mReward.showAd(adEntry);
        }
    }

    @Override
    public boolean isLoaded() {
        if (rewardInterstitialVideoAd != null) {
            return rewardInterstitialVideoAd.hasInterstitial;
        }
        return false;
    }

    private void destroyAdmixerObject() {
        // The null check makes repeated calls harmless; the failure path, the close path and the
        // lifecycle observer can each call this method.
        if (rewardInterstitialVideoAd != null) {
            LogUtil.write_Log(AdmixerAdapter.TAG, "destroy admixer interstitialAd");
            rewardInterstitialVideoAd.stopRewardVideoAd();
            rewardInterstitialVideoAd = null;
        }
    }

}
