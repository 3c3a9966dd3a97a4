/*
 * Loads and shows Unity Ads interstitials for one ad entry on behalf of the interstitial module.
 * loadAd initializes the Unity SDK with the entry's ad code when needed. Once the SDK is ready,
 * loadUnityAdsAd requests the placement named by the entry's pubid. The load listener reports
 * success or failure to mInterstitial. showAd can attach the user id for server-side callbacks
 * before showing, then relays each show event back to mInterstitial.
 */
package com.prilatec.sdk.adapter.unityads;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.PlayerMetaData;

public class InterstitialUnityAdsAdapter extends InterstitialBidmad {

    public InterstitialUnityAdsAdapter(InterstitialModule interstitialModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(interstitialModule, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {

            LogUtil.write_Log(UnityAdsAdapter.TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
            // When the SDK is already initialized, the load starts at once. Otherwise it waits for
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
                        LogUtil.write_Log(UnityAdsAdapter.TAG, "onInitializationFailed : " +message);
                        new BMAdError(300).printMsg(UnityAdsAdapter.TAG, message);
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    }
                });
            }

        } catch (Exception e) {
            // An exception thrown while starting the load is reported the same way as an
            // initialization failure.
            new BMAdError(300).printMsg(UnityAdsAdapter.TAG, e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }

    }

    private void loadUnityAdsAd() {
        LogUtil.write_Log(UnityAdsAdapter.TAG, "loadUnityAdsAd");
        // Results come back through iUnityAdsLoadListener; the entry's pubid is the Unity
        // placement id.
        UnityAds.load(adEntry.getPubid(), iUnityAdsLoadListener);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }



    @Override
    public void showAd() {
        LogUtil.write_Log(UnityAdsAdapter.TAG, "interstitial Show");

        if (mInterstitial != null) {
            // With server-side callbacks enabled, the cuid from AdOption is committed as Unity's
            // server id before show is called, so it is in place for this show. Otherwise only a
            // log note is written.
            if(AdOption.getInstance().getUseServerSideCallback()) {
                PlayerMetaData playerMetaData = new PlayerMetaData(mActivity.getApplicationContext());
                playerMetaData.setServerId(AdOption.getInstance().getCuid());
                playerMetaData.commit();

            } else {
                LogUtil.write_Log(UnityAdsAdapter.TAG, "Set User disabled !!! ");
                LogUtil.write_Log(UnityAdsAdapter.TAG, "Don't Use Callback-To-Callback ");
            }

            // Show events map onto the module: start to showAd, click to loadClicked, completion
            // to loadClose and failure to showFailed.
            UnityAds.show(mActivity, adEntry.getPubid(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowFailure : " +message);

                    try {
                        mInterstitial.showFailed(message);
                    } catch (NoSuchMethodError err) {
                        err.printStackTrace();
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowStart");
                    mInterstitial.showAd();
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowClick");

                    try {
                        mInterstitial.loadClicked();
                    } catch (NoSuchMethodError err) {
                    }
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState finishState) {
                    LogUtil.write_Log(UnityAdsAdapter.TAG, "onUnityAdsShowComplete");
                    // Every completion state, finished or skipped, is reported the same way, as a
                    // close.
                    mInterstitial.loadClose();
                }
            });
        }
    }

    private IUnityAdsLoadListener iUnityAdsLoadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                LogUtil.write_Log(UnityAdsAdapter.TAG, "interstitial onUnityAdsAdLoaded");
                // The adapter's TAG is recorded as the success code before mInterstitial.loadAd()
                // announces the load.
                mInterstitial.nSuccesCode = UnityAdsAdapter.TAG;
                mInterstitial.loadAd();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                LogUtil.write_Log(UnityAdsAdapter.TAG, "interstitial onUnityAdsError error[" + error + "]:" + message);
                new BMAdError(301).printMsg(UnityAdsAdapter.TAG, message);

                // NO_FILL is reported as TYPE_NOFILL and every other load error as TYPE_FAIL, both
                // after error 301 is logged.
                if(error.equals(UnityAds.UnityAdsLoadError.NO_FILL)) {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }

            }

    };

}
