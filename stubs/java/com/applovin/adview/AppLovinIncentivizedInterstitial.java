/*
 * Stand-in for AppLovin's rewarded (incentivized) interstitial. A show of a loaded ad displays it
 * through standin.ShowingAd: displayed and playback began, then a click on a tap; played to the
 * end, the reward is verified; then playback ended and hidden. An ad that is not loaded, or a
 * show while another ad is on screen, displays nothing. Callbacks arrive on the main thread.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import standin.ShowingAd;

public class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk mSdk;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(sdk);
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ShowingAd.isShowing() || !mSdk.getAdService().takeLoaded(ad)) {
                return;
            }
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
            ShowingAd.show(new ShowingAd.Callbacks() {
                @Override
                public void onClick() {
                    clickListener.adClicked(ad);
                }

                @Override
                public void onEnd(boolean skipped) {
                    if (!skipped) {
                        rewardListener.userRewardVerified(ad, new HashMap<>());
                    }
                    // Percent viewed is fixed here at 50 for a skip and 100 otherwise, whereas
                    // AppLovin reports the share actually watched.
                    playbackListener.videoPlaybackEnded(ad, skipped ? 50 : 100, !skipped);
                    displayListener.adHidden(ad);
                }
            });
        });
    }
}
