package com.prilatec.sdk.adapter.taboola;

/**
 * Receives the events of the Taboola interstitial screen.
 */
public interface InterstitialTaboolaListener {
    /**
     * The interstitial screen was closed.
     */
    void onCloseAd();
}
