/*
 * Adapts a rewarded full-screen ad from the Inneractive SDK to the reward module. loadAd
 * initializes the SDK when needed, replaces any old ad spot with a fresh one and requests an ad,
 * and the request listener reports success or failure to mReward. showAd must follow a successful
 * load: it attaches the shared events listener and a video content controller to the spot's
 * selected unit controller, then shows the ad on the current activity. The rewarded callback sets
 * isRewarded, and onAdDismissed reads it to report a completed or skipped view before the close.
 * onDestroy releases the spot.
 */
package com.prilatec.sdk.adapter.fyber;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;

public class RewardFyberAdapter extends RewardBidmad {

    private InneractiveAdSpot mRewardSpot;
    /**
     * Set by the rewarded callback and read in onAdDismissed to choose between completed and
     * skipped.
     */
    private boolean isRewarded = false;

    public RewardFyberAdapter(RewardModule reward, AdEntry adinfo, ARPMEntry arpmEntry) {
        super(reward, adinfo, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            // The mute and child-directed options are pushed to the static SDK manager before
            // every request, not only at initialization.
            if (AdOption.getInstance().isUseMute())
                InneractiveAdManager.setMuteVideo(true);

            if (AdOption.getInstance().isChildDirected())
                InneractiveAdManager.currentAudienceIsAChild();

            LogUtil.write_Log(FyberAdapter.TAG, "currentAudienceIsChild status : " + InneractiveAdManager.isCurrentUserAChild());

            // Initializes when the SDK was never initialized or was set up with a different app
            // id; with a prior init under code A and an entry with code B, it destroys and
            // reinitializes with B. The init status is only logged, and the ad request below is
            // issued without waiting for it.
            if (!InneractiveAdManager.wasInitialized() || !InneractiveAdManager.getAppId().equals(adEntry.getAdcode())) {
                if (InneractiveAdManager.wasInitialized()) {
                    InneractiveAdManager.destroy();
                }
                InneractiveAdManager.initialize(mReward.getContext(), adEntry.getAdcode(), new OnFyberMarketplaceInitializedListener() {
                    @Override
                    public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                        LogUtil.write_Log(FyberAdapter.TAG, "Initialise status: " + status.toString());
                    }
                });
            }

            // Any spot from an earlier load is destroyed before a new one is created, so an
            // instance holds at most one spot.
            if (mRewardSpot != null) {
                mRewardSpot.destroy();
                mRewardSpot = null;
            }

            mRewardSpot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();

            // The reward callback only raises the flag; the module hears about the reward on
            // dismissal.
            InneractiveFullScreenAdRewardedListener rewarded = new InneractiveFullScreenAdRewardedListener() {
                @Override
                public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdRewarded!");
                    isRewarded = true;
                }
            };

            controller.setRewardedListener(rewarded);

            // The request is keyed by the entry's pubid, while the SDK init uses its adcode.
            InneractiveAdRequest request = new InneractiveAdRequest(adEntry.getPubid());
            mRewardSpot.addUnitController(controller);

            mRewardSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "Reward loaded successfully!");
                    // Records this network as the successful one before notifying the module of
                    // the load.
                    mReward.nSuccesCode = FyberAdapter.TAG;
                    mReward.loadAd(adEntry);
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode errorCode) {
                    LogUtil.write_Log(FyberAdapter.TAG, "Failed loading Reward with error: " + errorCode);
                    new BMAdError(301).printMsg(FyberAdapter.TAG, String.valueOf(errorCode));
                    // NO_FILL is reported with the no-fill log type; every other error code counts
                    // as a general failure.
                    if (errorCode == InneractiveErrorCode.NO_FILL) {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    } else {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                }
            });

            // Send the request.
            mRewardSpot.requestAd(request);
        } catch (Exception e) {
            // Any exception while setting up is reported as a general load failure, the same as a
            // failed request.
            new BMAdError(300).printMsg(FyberAdapter.TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @Override
    public void showAd() {

        // Does nothing when no spot exists, that is before loadAd or after onDestroy.
        if (null != mRewardSpot) {
            // The cast relies on the selected unit controller being the fullscreen controller that
            // loadAd added to the spot.
            InneractiveFullscreenUnitController fullscreenUnitController = (InneractiveFullscreenUnitController) mRewardSpot.getSelectedUnitController();
            // The shared listener below receives this show's impression, error, click and
            // dismissal events.
            fullscreenUnitController.setEventsListener(listener);

            // prepare the video controller for showing a video ad
            InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();

            VideoContentListener videoContentListener = new VideoContentListener() {
                @Override
                public void onProgress(int totalDurationMillis, int positionMillis) {
                    LogUtil.write_Log(FyberAdapter.TAG, "videoContentController: Got video content progress: total time = "
                            + totalDurationMillis + " position = " + positionMillis);
                }

                @Override
                public void onCompleted() {
                    LogUtil.write_Log(FyberAdapter.TAG, "videoContentController: Got video content completed event");
                }

                @Override
                public void onPlayerError() {
                    LogUtil.write_Log(FyberAdapter.TAG, "videoContentController: Got video content player error event");
                }
            };

            videoContentController.setEventsListener(videoContentListener);

            videoContentController.setOverlayOutside(false);

            fullscreenUnitController.addContentController(videoContentController);

            //Now display the ad.
            fullscreenUnitController.show(mReward.getCurrentActivity());
        }

    }

    @Override
    public boolean isLoaded() {
        // Load state comes from the module rather than from the spot.
        return mReward.isLoaded();
    }

    /**
     * Translates SDK display events into module callbacks; it is attached in showAd.
     */
    InneractiveFullscreenAdEventsListener listener = new InneractiveFullscreenAdEventsListener() {

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdWillOpenExternalApp");
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdWillCloseInternalBrowser");
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdImpression");
            // The impression callback, not showAd, is what reports the ad as shown to the module.
            mReward.showAd(adEntry);
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdEnteredErrorState");
            String message;
            try {
                // Falls back to the message of error 140 when the SDK passes no display error.
                if (null != adDisplayError) {
                    message = adDisplayError.getMessage();
                } else {
                    message = new BMAdError(140).getMsg();
                }
                mReward.showFailed(message, adEntry);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdDismissed");

            // Completed or skipped is always reported before closed.
            if(isRewarded){
                mReward.loadCompleted(adEntry);
            }else{
                mReward.loadSkipped(adEntry);
            }
            mReward.loadClosed(adEntry);
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdClicked");
            mReward.loadClicked(adEntry);
        }
    };

    @Override
    public void onDestroy() {
        // Clearing the field makes a later showAd do nothing until loadAd runs again.
        if (mRewardSpot != null) {
            mRewardSpot.destroy();
            mRewardSpot = null;
        }
    }
}
