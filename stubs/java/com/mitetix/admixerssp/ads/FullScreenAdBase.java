/*
 * Shared by the Admixer SDK's full-screen ad stand-ins (InterstitialAd, RewardInterstitialVideoAd).
 * No network: once AdMixer is initialised, a load fills unless the slot key is empty or starts
 * with "nofill"; the listener hears on the main thread. A show plays through standin.ShowingAd:
 * DISPLAYED, then LEFT_CLICK on a tap, or for a rewarded ad COMPLETION (played to the end) or
 * SKIPPED, then CLOSE. After close or stop nothing more is sent.
 */
package com.mitetix.admixerssp.ads;

import android.os.Handler;
import android.os.Looper;

import com.mitetix.admixerssp.common.AdMixer;

import standin.ShowingAd;

abstract class FullScreenAdBase {
    /** Admixer's error codes for a failed load. */
    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_NO_AD = 2;

    /** True once an ad has been received, until it is shown. */
    public boolean hasInterstitial = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInfo mAdInfo;
    AdListener mListener;
    private boolean mShowing = false;
    private boolean mStopped = false;

    public void setAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    void load() {
        mHandler.post(() -> {
            String slot = mAdInfo == null ? null : mAdInfo.getSlotKey();
            if (mStopped || mListener == null) {
                return;
            }
            if (!AdMixer.getInstance().isInitialized()) {
                mListener.onFailedToReceiveAd(this, "AdMixer", ERROR_NOT_INITIALIZED, "AdMixer is not initialized");
            } else if (slot == null || slot.isEmpty() || slot.startsWith("nofill")) {
                mListener.onFailedToReceiveAd(this, "AdMixer", ERROR_NO_AD, "no ad for slot " + slot);
            } else {
                hasInterstitial = true;
                mListener.onReceivedAd("AdMixer", this);
            }
        });
    }

    /** Shows the received ad; with none, or while another ad is on screen, it closes at once. */
    void show(boolean rewarded) {
        mHandler.post(() -> {
            if (mStopped) {
                return;
            }
            if (!hasInterstitial || ShowingAd.isShowing()) {
                mListener.onEventAd(this, AdEvent.CLOSE);
                return;
            }
            hasInterstitial = false;
            mShowing = true;
            mListener.onEventAd(this, AdEvent.DISPLAYED);
            ShowingAd.show(new ShowingAd.Callbacks() {
                @Override
                public void onClick() {
                    send(AdEvent.LEFT_CLICK);
                }

                @Override
                public void onEnd(boolean skipped) {
                    mShowing = false;
                    if (rewarded) {
                        send(skipped ? AdEvent.SKIPPED : AdEvent.COMPLETION);
                    }
                    send(AdEvent.CLOSE);
                }
            });
        });
    }

    private void send(AdEvent event) {
        if (!mStopped) {
            mListener.onEventAd(this, event);
        }
    }

    void close() {
        mStopped = true;
        if (mShowing) {
            mShowing = false;
            ShowingAd.skip();
        }
    }

    void stop() {
        close();
        hasInterstitial = false;
    }
}
