/*
 * Stand-in for Fyber's full-screen unit controller. A show of its spot's filled ad plays through
 * standin.ShowingAd: impression, then a click on a tap (the ad opens the advertiser's app); played
 * to the end, the video completes and the user is rewarded; then dismissed. A show with no filled
 * ad, or while another ad is on screen, enters the error state. Callbacks arrive on the main
 * thread.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.ShowingAd;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    private InneractiveAdSpot mSpot;
    private InneractiveFullScreenAdRewardedListener mRewardedListener;
    private InneractiveFullscreenAdEventsListener mEventsListener;
    private InneractiveFullscreenVideoContentController mContentController;

    void setAdSpot(InneractiveAdSpot spot) {
        mSpot = spot;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        mRewardedListener = listener;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        mEventsListener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        mContentController = controller;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ShowingAd.isShowing() || mSpot == null || !mSpot.takeReady()) {
                mEventsListener.onAdEnteredErrorState(mSpot, new AdDisplayError("no ad ready to show"));
                return;
            }
            VideoContentListener video = mContentController != null ? mContentController.getEventsListener() : null;
            mEventsListener.onAdImpression(mSpot);
            if (video != null) {
                // Progress is reported just once, at position 0 with a fixed duration, whereas
                // Fyber reports it repeatedly as the video plays.
                video.onProgress((int) ShowingAd.DURATION_MS, 0);
            }
            ShowingAd.show(new ShowingAd.Callbacks() {
                @Override
                public void onClick() {
                    mEventsListener.onAdClicked(mSpot);
                    mEventsListener.onAdWillOpenExternalApp(mSpot);
                }

                @Override
                public void onEnd(boolean skipped) {
                    if (!skipped) {
                        if (video != null) {
                            video.onCompleted();
                        }
                        if (mRewardedListener != null) {
                            mRewardedListener.onAdRewarded(mSpot);
                        }
                    }
                    mEventsListener.onAdDismissed(mSpot);
                }
            });
        });
    }
}
