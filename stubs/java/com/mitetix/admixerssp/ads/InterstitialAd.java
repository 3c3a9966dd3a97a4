/* Stand-in for the Admixer SDK's interstitial; see FullScreenAdBase. */
package com.mitetix.admixerssp.ads;

import android.app.Activity;

public class InterstitialAd extends FullScreenAdBase {

    public InterstitialAd(Activity activity) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadInterstitial() {
        load();
    }

    public void showInterstitial() {
        show(false);
    }

    public void closeInterstitial() {
        close();
    }

    public void stopInterstitial() {
        stop();
    }
}
