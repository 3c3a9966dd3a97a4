/*
 * Adapts AppLovin incentivized interstitials to the RewardBidmad flow: loadAd initializes the
 * AppLovin SDK with the entry's ad code, then appLovinAdLoad applies any stored GDPR consent and
 * loads the next ad for the entry's zone id. A 10-second timer races the load, and the
 * isFailedbyTimeout flag that stopTimer returns makes late load callbacks report nothing. showAd
 * plays the cached ad with four listeners and arms a 3-second show timer, which adDisplayed
 * cancels. The reward callbacks only set flags, and adHidden reads them to report completion or
 * skip before reporting close.
 */
package com.prilatec.sdk.adapter.applovin;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RewardApplovinAdapter extends RewardBidmad {
    private AppLovinSdk appLovinSdk;

    private AppLovinIncentivizedInterstitial applovinReward;
    private AppLovinAd currentAd;


    /**
     * Set only when the load timer fires; stopTimer returns it, so listeners can tell a late
     * callback from a live one.
     */
    private boolean isFailedbyTimeout = false;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private Timer showTimer;
    /**
     * Blocks a second showAd while a show is pending; stopShowTimer clears it.
     */
    private boolean isRunningShowTimer = false;
    // 보상형 동영상 진행 상태 변수
    private boolean isRewardVerified = false;
    /**
     * Set by userOverQuota; together with the two flags below, any one of them turns a verified
     * reward into a skip in adHidden.
     */
    private boolean isReject = false;
    private boolean isOverQuota = false;
    /**
     * Set by validationRequestFailed, but only for its listed error codes.
     */
    private boolean isValidationFail = false;

    public RewardApplovinAdapter(RewardModule rewardModule, AdEntry entry, ARPMEntry arpmEntry) {
        super(rewardModule, entry, arpmEntry);
    }

    @Override
    public void loadAd() {
        // An empty ad code fails before the timer starts, so loadFailed is called directly rather
        // than through callLoadFail.
        if(adEntry.getAdcode().equals("")){
            new BMAdError(121).printMsg();
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            return;
        }
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(adEntry.getAdcode()).build();
        // The timer starts before SDK initialization, so a slow initialization also counts against
        // the 10-second limit.
        startTimer();

        appLovinSdk = AppLovinSdk.getInstance(mContext);
        appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                LogUtil.write_Log(ApplovinAdapter.TAG, "loadAdView onSdkInitialized");
                // Loading waits for initialization because appLovinAdLoad uses the appLovinSdk
                // instance assigned above.
                appLovinAdLoad();
            }
        });
    }

    /**
     * Treats the entry's pubid as the AppLovin zone id; an empty id or any exception ends as a
     * load failure through callLoadFail.
     */
    private void appLovinAdLoad(){
        try {
            if (!adEntry.getPubid().equals("")) {
                Consent newConsent = new Consent(mContext);
                // Consent is passed to AppLovin only when a choice was stored; any status other
                // than YES is sent as false.
                if (newConsent.isConsentObtain()) {
                    if(newConsent.getGdprConsent() == Consent.GDPRConsentStatus.YES){
                        AppLovinPrivacySettings.setHasUserConsent(true, mContext);
                    }else{
                        AppLovinPrivacySettings.setHasUserConsent(false, mContext);
                    }
                }

                // applovinReward is created before the load so that showAd's null check can pass
                // once the ad arrives; a load timeout sets it back to null.
                applovinReward = AppLovinIncentivizedInterstitial.create(appLovinSdk);
                appLovinSdk.getAdService().loadNextAdForZoneId(adEntry.getPubid(), appLovinAdLoadListener);
            } else {
                new BMAdError(121).printMsg();
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        } catch (Exception e) {
            new BMAdError(301).printMsg(ApplovinAdapter.TAG, e.getMessage());
            callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    /**
     * Stops the load timer and reports failure only if the timeout has not already reported one,
     * so a late error after the 10 seconds produces no second loadFailed.
     */
    private void callLoadFail(String logResult) {
        if (!stopTimer()) {
            mReward.loadFailed(logResult, adEntry);
        }
    }

    @Override
    public void showAd() {
        // Does nothing unless an ad object exists and the module reports it loaded; while a show
        // timer is running, repeated calls return early.
        if (applovinReward != null && mReward.isLoaded()) {
            if(isRunningShowTimer) return;
            LogUtil.write_Log(ApplovinAdapter.TAG, "isAdShowing Show: ");
            startShowTimer();
            // Mute follows the global AdOption setting and is applied on every show.
            appLovinSdk.getSettings().setMuted(AdOption.getInstance().isUseMute());
            applovinReward.show(currentAd, mContext, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
        }
    }

    @Override
    public boolean isLoaded() {
        return mReward.isLoaded();
    }

    /**
     * Accepts being called when no timer exists, because each field is null-checked; the return
     * value tells the caller whether the timeout already reported failure.
     */
    private boolean stopTimer() {
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        return isFailedbyTimeout;
    }

    private void startTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The load timeout reports on the UI thread through mActivity, unlike the show
                // timeout.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFailedbyTimeout = true;
                        applovinReward = null;

                        new BMAdError(120).printMsg();
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        LogUtil.write_Log(ApplovinAdapter.TAG, "timer failed");
                    }
                });
            }
        };
        mTimer = new Timer();
        // Fires after 10000 ms unless stopTimer cancels it first.
        mTimer.schedule(mTimerTask, 10000);
    }

    /**
     * If adDisplayed has not arrived within 3000 ms, showFailed is reported from the Timer thread,
     * not the UI thread. The timer is stopped and the flag cleared so showAd can be tried again.
     */
    private void startShowTimer() {
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopShowTimer();
                try{
                    mReward.showFailed(new BMAdError(140).getMsg(), adEntry);
                }catch (NoSuchMethodError e){
                    e.printStackTrace();
                }
            }
        }, 3000);
        isRunningShowTimer = true;
    }

    /**
     * showTimer is kept after cancel, and Timer.cancel has no further effect on a timer that is
     * already cancelled.
     */
    private void stopShowTimer() {
        if(showTimer != null){
            showTimer.cancel();
            isRunningShowTimer = false;
        }
    }

    public AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(final AppLovinAd ad) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "reward AD adReceived");

            // The ad is kept even when the load has already timed out, but no success is reported
            // in that case.
            currentAd = ad;

            if (stopTimer()) return;
            LogUtil.write_Log(ApplovinAdapter.TAG, "valid load callback");
            // Records this network's tag as the successful source before the module is told the
            // load succeeded.
            mReward.nSuccesCode = ApplovinAdapter.TAG;
            mReward.loadAd(adEntry);

        }

        @Override
        public void failedToReceiveAd(int error) {

            LogUtil.write_Log(ApplovinAdapter.TAG, "failedToReceiveAd errorCode: " + error);

            new BMAdError(301).printMsg(ApplovinAdapter.TAG, String.valueOf(error));
            // Error 204 is logged with the no-fill type; every other code is logged as a general
            // failure.
            if(error == 204){
                callLoadFail(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }else {
                callLoadFail(ADS.LOGTYPE.TYPE_FAIL.getName());
            }
        }
    };

    public AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "videoPlaybackBegan");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "videoPlaybackEnded");
        }
    };

    public AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "adDisplayed");
            // Cancels the 3000 ms show timer first, so showFailed cannot follow a successful
            // display.
            stopShowTimer();
            mReward.showAd(adEntry);
        }

        @Override
        public void adHidden(final AppLovinAd ad) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "adHidden");

            // Completion needs a verified reward and none of the three negative flags; for
            // example, a verified reward followed by validation code -500 is reported as skipped.
            if (isRewardVerified && !isReject && !isOverQuota && !isValidationFail) {
                LogUtil.write_Log(ApplovinAdapter.TAG, "Reward Ad Dismissed With Completion");
                mReward.loadCompleted(adEntry);
            } else {
                LogUtil.write_Log(ApplovinAdapter.TAG, "Reward Ad Dismissed With Skipped");
                mReward.loadSkipped(adEntry);
            }
            LogUtil.write_Log(ApplovinAdapter.TAG, "mCloseTimerTask isRewardVerified : " + isRewardVerified);
            LogUtil.write_Log(ApplovinAdapter.TAG, "mCloseTimerTask isReject : " + isReject);
            LogUtil.write_Log(ApplovinAdapter.TAG, "mCloseTimerTask isOverQuota : " + isOverQuota);
            LogUtil.write_Log(ApplovinAdapter.TAG, "mCloseTimerTask isValidationFail : " + isValidationFail);
            // Close is reported after either completion or skip, so the module always receives one
            // of those two before close.
            mReward.loadClosed(adEntry);
        }
    };

    public AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "adClicked");
            // Forwards each click to the module; clicks do not affect the reward flags.
            mReward.loadClicked(adEntry);
        }
    };

    public AppLovinAdRewardListener appLovinAdRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "userRewardVerified");
            // Only records the result; the module is notified when adHidden runs.
            isRewardVerified = true;
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "userOverQuota");
            isReject = true;

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "userRewardRejected");
            isOverQuota = true;
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            LogUtil.write_Log(ApplovinAdapter.TAG, "validationRequestFailed: " + errorCode);

            // Other validation error codes leave the flag unset, so a verified reward can still
            // complete.
            if (errorCode == -600 || errorCode == -500 || errorCode == -400) {
                isValidationFail = true;
            }
        }
    };
}
