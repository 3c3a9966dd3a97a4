/*
 * The contract between InterstitialModule and the app: load and show results, show failures
 * together with the entry's info, close, and an optional click.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * What an app hears from its InterstitialModule. Each BMAdInfo names the network and the zone.
 */
public interface InterstitialListener {
    void onLoadAd(BMAdInfo info);

    void onShowAd(BMAdInfo info);

    /** Every entry of the waterfall failed: 111 when the last one had no fill, else 301. */
    void onLoadFailAd(BMAdError error);

    /**
     * Reached only through showFailed, which posts it to the UI thread with error code 302.
     */
    void onShowFailAd(BMAdError error, BMAdInfo info);

    void onCloseAd(BMAdInfo info);

    /** Listeners that do not care about clicks need not implement this. */
    default void onClickAd(BMAdInfo info) {
    }
}
