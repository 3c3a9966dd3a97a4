/*
 * Stand-in for Unity Ads' banner view. No network: once UnityAds is initialised, a placement fills
 * unless its id is empty (UNKNOWN) or starts with "nofill" (NO_FILL). performClick() on the loaded
 * banner reports a click and leaving the app. Callbacks arrive on the main thread.
 */
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import standin.BannerPlaceholder;

public class BannerView extends BannerPlaceholder {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerAdView);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    /** An IListener whose events do nothing until overridden. */
    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
        }
    }

    private final String mPlacementId;
    private final UnityBannerSize mSize;
    private IListener mListener;
    private boolean mLoaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        mPlacementId = placementId;
        mSize = size;
        setSizeDp(size.getWidth(), size.getHeight());
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public UnityBannerSize getSize() {
        return mSize;
    }

    public void load() {
        MAIN.post(() -> {
            // With no listener set, this stub loads nothing and never marks the banner loaded,
            // unlike Unity Ads, which loads anyway.
            if (mListener == null) {
                return;
            }
            if (!UnityAds.isInitialized() || mPlacementId == null || mPlacementId.isEmpty()) {
                mListener.onBannerFailedToLoad(this, new BannerErrorInfo("not initialized or no placement id", BannerErrorCode.UNKNOWN));
            } else if (mPlacementId.startsWith("nofill")) {
                mListener.onBannerFailedToLoad(this, new BannerErrorInfo("no fill for " + mPlacementId, BannerErrorCode.NO_FILL));
            } else {
                mLoaded = true;
                showFilled();
                mListener.onBannerLoaded(this);
            }
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mLoaded && mListener != null) {
            mListener.onBannerClick(this);
            mListener.onBannerLeftApplication(this);
        }
        return true;
    }

    public void destroy() {
        // Here only the listener is dropped; in Unity Ads, destroy also releases the banner's ad
        // content.
        mListener = null;
    }
}
