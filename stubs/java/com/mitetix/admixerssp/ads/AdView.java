/*
 * Stand-in for the Admixer SDK's banner view. No network: once AdMixer is initialised, a slot
 * fills unless its key is empty or starts with "nofill" (answered through onFailedToReceiveAd with
 * ERROR_INVALID or ERROR_NO_FILL). A fill sets hasAd before onReceivedAd; showAd() shows the
 * banner and reports DISPLAYED; performClick() on it reports CLICK. Callbacks arrive on the main
 * thread.
 */
package com.mitetix.admixerssp.ads;

import android.app.Activity;

import com.mitetix.admixerssp.common.AdMixer;

import standin.BannerPlaceholder;

public class AdView extends BannerPlaceholder {
    public static final int ERROR_INVALID = 1;
    public static final int ERROR_NO_FILL = 2;

    public boolean hasAd = false;

    private AdInfo mAdInfo;
    private AdListener mListener;

    public AdView(Activity activity) {
        super(activity);
    }

    public void setAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    /** The stand-in's banner shows only once filled, whatever this says. */
    public void setAlwaysShowAdView(boolean alwaysShow) {
    }

    public void setAdViewListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (mListener == null) {
                return;
            }
            String slotKey = mAdInfo == null ? null : mAdInfo.getSlotKey();
            if (!AdMixer.getInstance().isInitialized() || slotKey == null || slotKey.isEmpty()) {
                mListener.onFailedToReceiveAd(this, "AdView", ERROR_INVALID, "not initialized or no slot key");
            } else if (slotKey.startsWith("nofill")) {
                mListener.onFailedToReceiveAd(this, "AdView", ERROR_NO_FILL, "no fill for " + slotKey);
            } else {
                hasAd = true;
                mListener.onReceivedAd("AdView", this);
            }
        });
    }

    public void showAd() {
        if (hasAd) {
            showFilled();
            MAIN.post(() -> {
                if (mListener != null) {
                    mListener.onEventAd(this, AdEvent.DISPLAYED);
                }
            });
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (hasAd && mListener != null) {
            mListener.onEventAd(this, AdEvent.CLICK);
        }
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mListener = null;
    }
}
