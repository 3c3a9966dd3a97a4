/*
 * Loads and shows Unity Ads rewarded ads for one ad entry on behalf of the reward module. loadAd
 * initializes the Unity SDK with the entry's ad code when it is not yet ready. loadUnityAdsAd then
 * requests the placement named by the entry's pubid, and loadListener passes the outcome to
 * mReward. showAd can set the user id for server-side reward callbacks, shows the ad, and forwards
 * each show event to mReward together with adEntry.
 */
package com.prilatec.sdk.adapter.unityads;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class RewardUnityAdsAdapter extends RewardBidmad {

    public RewardUnityAdsAdapter(RewardModule rewardModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(rewardModule, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try{
            LogUtil.write_Log(UnityAdsAdapter.TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
            // An initialized SDK loads at once. Otherwise loading waits for
            // onInitializationComplete, and an initialization failure reports error 300 with
            // TYPE_FAIL.
            if(UnityAds.isInitialized()) {
                loadUnityAdsAd();
            } else {
                UnityAds.initialize(mActivity.getApplicationContext(), adEntry.getAdcode(), new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        LogUtil.write_Log(UnityAdsAdapter.TAG, "onInitializationComplete" );
                        loadUnityAdsAd();
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        new BMAdError(300).printMsg(UnityAdsAdapter.TAG, message);
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });
            }

        }catch (Exception e) {
            // An exception thrown while starting the load is reported the same way as an
            // initialization failure.
            new BMAdError(300).printMsg(UnityAdsAdapter.TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private void loadUnityAdsAd() {
        // The entry's pubid is the Unity placement id, and loadListener receives the result.
        UnityAds.load(adEntry.getPubid(), loadListener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is taken from the reward module rather than asked of the Unity SDK.
        return mReward.isLoaded();
    }

    @Override
    public void showAd() {
        LogUtil.write_Log(UnityAdsAdapter.TAG, "Reward Show");

        if (mReward != null) {
            // When server-side callbacks are on, the cuid from AdOption is committed as Unity's
            // server id ahead of show, so it is in place for this show. Otherwise only a log note
            // is written.
            if(AdOption.getInstance().getUseServerSideCallback()) {
                PlayerMetaData playerMetaData = new PlayerMetaData(mActivity.getApplicationContext());
                playerMetaData.setServerId(AdOption.getInstance().getCuid());
                playerMetaData.commit();

            } else {
                LogUtil.write_Log(UnityAdsAdapter.TAG, "Set User disabled !!! ");
                LogUtil.write_Log(UnityAdsAdapter.TAG, "Don't Use Callback-To-Callback ");
            }

            UnityAds.show(mActivity, adEntry.getPubid(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowFailure : " +message);
                    // NoSuchMethodError is caught so that a module class lacking showFailed at run
                    // time does not break the show flow.
                    try {
                        mReward.showFailed(message, adEntry);
                    } catch (NoSuchMethodError err) {
                        err.printStackTrace();
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowStart");
                    // Show start is what the module receives as the ad being shown, with adEntry
                    // attached.
                    mReward.showAd(adEntry);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowClick");
                    mReward.loadClicked(adEntry);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState finishState) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowComplete");
                    // COMPLETED reports a completion and SKIPPED a skip, while any other state
                    // reports neither. loadClosed follows in every case, so the module sees the
                    // outcome, if any, before the close.
                    if(UnityAds.UnityAdsShowCompletionState.COMPLETED == finishState ) {
                        LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowComplete COMPLETED ");
                        mReward.loadCompleted(adEntry);
                    } else if(UnityAds.UnityAdsShowCompletionState.SKIPPED == finishState) {
                        LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowComplete SKIPPED ");
                        mReward.loadSkipped(adEntry);
                    }
                    mReward.loadClosed(adEntry);
                }
            });
        }
    }

    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsAdLoaded");
            // The TAG is stored as the success code before the module is told the ad loaded.
            mReward.nSuccesCode = UnityAdsAdapter.TAG;
            mReward.loadAd(adEntry);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            LogUtil.write_Log(UnityAdsAdapter.TAG, "Reward onUnityAdsError error[" + error + "]:" + message);
            new BMAdError(301).printMsg(UnityAdsAdapter.TAG, message);

            // NO_FILL maps to TYPE_NOFILL and every other load error to TYPE_FAIL; both are logged
            // as error 301 first.
            if(error.equals(UnityAds.UnityAdsLoadError.NO_FILL)) {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }
    };




}
