/*
 * Stand-in for Google Mobile Ads' banner view (shared by AdView and AdManagerAdView). No network:
 * an ad unit id fills unless it is empty (ERROR_CODE_INVALID_REQUEST) or starts with "nofill"
 * (ERROR_CODE_NO_FILL). A request with the AdMob adapter's "collapsible" extra loads a collapsible
 * banner. performClick() on the loaded banner reports a click and opens the ad; the next resume()
 * closes it. Callbacks arrive on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import standin.BannerPlaceholder;

public class BaseAdView extends BannerPlaceholder {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private boolean mOpened;
    private boolean mCollapsible;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    protected void load(AdRequest request, AdSize size) {
        setSizeDp(size.getWidth(), size.getHeight());
        Bundle extras = request.getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
        MAIN.post(() -> {
            if (mAdListener == null) {
                return;
            }
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST));
            } else if (mAdUnitId.startsWith("nofill")) {
                mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            } else {
                mLoaded = true;
                mCollapsible = extras != null && extras.getString("collapsible") != null;
                showFilled();
                mAdListener.onAdLoaded();
            }
        });
    }

    /** Whether the loaded banner is a collapsible one. */
    public boolean isCollapsible() {
        return mCollapsible;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mLoaded && mAdListener != null) {
            mOpened = true;
            mAdListener.onAdClicked();
            mAdListener.onAdOpened();
        }
        return true;
    }

    /**
     * Does nothing here, whereas in Google Mobile Ads it pauses the view's extra processing until
     * resume().
     */
    public void pause() {
    }

    /** The user is back in the app: an ad that a click opened closes. */
    public void resume() {
        if (mOpened && mAdListener != null) {
            mOpened = false;
            mAdListener.onAdClosed();
        }
    }

    /**
     * Only the listener is dropped, so the banner stays shown and any pending callback is lost,
     * whereas Google's destroy also releases the ad.
     */
    public void destroy() {
        mAdListener = null;
    }
}
