/* Stand-in for the Admixer SDK's rewarded interstitial video; see FullScreenAdBase. */
package com.mitetix.admixerssp.ads;

import android.app.Activity;

public class RewardInterstitialVideoAd extends FullScreenAdBase {

    public RewardInterstitialVideoAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void loadRewardVideoAd() {
        load();
    }

    public void showRewardVideoAd() {
        show(true);
    }

    public void closeRewardVideoAd() {
        close();
    }

    public void stopRewardVideoAd() {
        stop();
    }
}
