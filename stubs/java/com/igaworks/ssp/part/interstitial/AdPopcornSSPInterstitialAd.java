/*
 * Stand-in for the AdPopcorn SSP SDK's interstitial. No network: a load fills by
 * SSPErrorCode.forPlacement; a show opens the loaded ad through standin.ShowingAd, reports a tap
 * as a click and closes when it ends. Callbacks arrive on the main thread.
 */
package com.igaworks.ssp.part.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

import standin.ShowingAd;

public class AdPopcornSSPInterstitialAd {
    /** The stand-in's code for a show that cannot open. */
    private static final int NOT_READY = 1001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPlacementId;
    private IInterstitialEventCallbackListener mListener;
    private boolean mLoaded = false;

    public AdPopcornSSPInterstitialAd(Context context) {
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setCurrentActivity(Activity activity) {
    }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(() -> {
            SSPErrorCode error = SSPErrorCode.forPlacement(mPlacementId);
            mLoaded = error == null;
            if (mLoaded) {
                mListener.OnInterstitialLoaded();
            } else {
                mListener.OnInterstitialReceiveFailed(error);
            }
        });
    }

    public void showAd() {
        mHandler.post(() -> {
            if (!mLoaded || ShowingAd.isShowing()) {
                mListener.OnInterstitialOpenFailed(new SSPErrorCode(NOT_READY, "interstitial is not ready to open"));
                return;
            }
            mLoaded = false;
            mListener.OnInterstitialOpened();
            ShowingAd.show(new ShowingAd.Callbacks() {
                @Override
                public void onClick() {
                    mListener.OnInterstitialClicked();
                }

                @Override
                public void onEnd(boolean skipped) {
                    mListener.OnInterstitialClosed(0);
                }
            });
        });
    }
}
