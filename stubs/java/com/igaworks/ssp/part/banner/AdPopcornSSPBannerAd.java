/*
 * Stand-in for the AdPopcorn SSP SDK's banner view. No network: a placement fills unless
 * SSPErrorCode.forPlacement refuses it; performClick() on the loaded banner reports a click.
 * Callbacks arrive on the main thread.
 */
package com.igaworks.ssp.part.banner;

import android.content.Context;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

import standin.BannerPlaceholder;

public class AdPopcornSSPBannerAd extends BannerPlaceholder {
    private String mPlacementId;
    private IBannerEventCallbackListener mListener;
    private boolean mLoaded;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setSizeDp(adSize.getWidth(), adSize.getHeight());
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            SSPErrorCode error = SSPErrorCode.forPlacement(mPlacementId);
            if (error != null) {
                mListener.OnBannerAdReceiveFailed(error);
            } else {
                mLoaded = true;
                showFilled();
                mListener.OnBannerAdReceiveSuccess();
            }
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mLoaded) {
            mListener.OnBannerAdClicked();
        }
        return true;
    }
}
