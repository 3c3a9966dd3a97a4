/*
 * Shows a Unity Ads banner inside the host ad view for one ad entry. loadAd first makes sure the
 * Unity SDK is initialized with the entry's ad code, and defers to the initialization callback
 * when it is not. It then creates a BannerView sized from the entry and registers
 * unityAdsListener. That listener turns Unity's banner events into the host view's loadSuccess,
 * loadFailed and loadClicked calls, and onDestroy releases the banner.
 */
package com.prilatec.sdk.adapter.unityads;

import android.app.Activity;
import android.graphics.Color;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class AdViewUnityAdsAdapter extends AdViewBidmad {

    private BannerView bannerView = null;

    public AdViewUnityAdsAdapter(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(adViewModule, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            Activity currentActivity = mAdview.getCurrentActivity();
            // The banner view is built on this activity, so without one the load fails through the
            // catch block with error 300.
            if (currentActivity == null) {
                throw new Exception("Unity SDK requires an Activity context to load");
            }

            LogUtil.write_Log(UnityAdsAdapter.TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
            // Initialization completes later: its callback runs this load again, or reports
            // error 300 and TYPE_FAIL.
            if(!UnityAds.isInitialized()) {
                UnityAds.initialize(mContext, adEntry.getAdcode(), new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        LogUtil.write_Log(UnityAdsAdapter.TAG, "onInitializationComplete");
                        loadAd();
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        LogUtil.write_Log(UnityAdsAdapter.TAG, "onInitializationFailed");
                        new BMAdError(300).printMsg(UnityAdsAdapter.TAG, message);
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });
            }

            // The banner loads only once the SDK reports itself initialized; until then the
            // initialize callbacks above carry on.
            if (!UnityAds.isInitialized()) {
                return;
            }

            UnityBannerSize size;

            // Only the exact string "300x250" picks the 300x250 size; any other size value falls
            // back to a 320x50 banner. A null size makes equals throw, which lands in the catch
            // and is reported as TYPE_FAIL.
            if(adEntry.getbSize().equals("300x250")) {
                size = new UnityBannerSize(300, 250);
            } else {
                size = new UnityBannerSize(320, 50);
            }


            // The entry's pubid serves as the Unity placement id for the banner.
            bannerView = new BannerView(currentActivity, adEntry.getPubid(), size);
            bannerView.setListener(unityAdsListener);
            // The outcome arrives asynchronously through unityAdsListener, not from this call.
            bannerView.load();
            LogUtil.write_Log(UnityAdsAdapter.TAG, "UnityAds.isInitialized() : " + UnityAds.isInitialized());
        } catch (Exception e) {
            new BMAdError(300).printMsg(UnityAdsAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.write_Log(UnityAdsAdapter.TAG, "onDestroy");

        // Nulling the field after destroy makes a repeated onDestroy a no-op. Any exception from
        // the SDK teardown is swallowed.
        try {
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The field initializer creates this listener with the adapter instance, so it already exists
     * when loadAd attaches it to a banner.
     */
    private BannerView.IListener unityAdsListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            super.onBannerLoaded(bannerAdView);
            LogUtil.write_Log(UnityAdsAdapter.TAG, "banner AD loaded. getWidth = " + bannerAdView.getSize());
            // setPlaceCenter wraps the banner for centering before it is added, and the host
            // background is cleared. Success is reported last, once the view is in place.
            mAdview.addView(mAdview.setPlaceCenter(bannerAdView, adEntry));
            mAdview.setBackgroundColor(Color.TRANSPARENT);
            mAdview.loadSuccess(adEntry);
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            super.onBannerFailedToLoad(bannerAdView, errorInfo);

            LogUtil.write_Log(UnityAdsAdapter.TAG, "onBannerFailedToLoad : " +errorInfo.errorMessage + errorInfo.errorCode);
            new BMAdError(301).printMsg(UnityAdsAdapter.TAG, errorInfo.errorMessage + "/" +errorInfo.errorCode);
            // The constant is on the left, so a null error code counts as a general failure rather
            // than a no-fill. Code 301 marks load errors, distinct from the 300 used for setup and
            // initialization failures.
            if ( BannerErrorCode.NO_FILL.equals(errorInfo.errorCode)) {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            super.onBannerClick(bannerAdView);
            LogUtil.write_Log(UnityAdsAdapter.TAG, "onBannerClicked.");
            mAdview.loadClicked(adEntry);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
            super.onBannerLeftApplication(bannerAdView);
            LogUtil.write_Log(UnityAdsAdapter.TAG, "onBannerLeftApplication.");
        }

    };
}
