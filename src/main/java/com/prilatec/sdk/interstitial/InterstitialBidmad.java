/*
 * The constructor copies the module, the entry, and the module's Activity and context into
 * protected fields for the subclass to use. The ARPM entry is accepted but not kept. Subclasses
 * supply loading, showing and the loaded check.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * A network's interstitial adapter. InterstitialModule builds one by reflection for the entry it
 * tries, calls loadAd() and later showAd(); the adapter reports back through the module's
 * callbacks (loadAd, loadFailed, showAd, showFailed, loadClicked, loadClose), which carry no entry.
 */
public abstract class InterstitialBidmad {
    protected InterstitialModule mInterstitial;
    protected AdEntry adEntry;
    /** The module's Activity, on which the ad shows. */
    protected Activity mActivity;
    /** The module's context (the same Activity). */
    protected Context mContext;

    /**
     * Subclasses must keep a constructor with exactly these parameter types in this order, because
     * InterstitialModule looks it up by InterstitialModule, AdEntry and ARPMEntry.
     */
    public InterstitialBidmad(InterstitialModule interstitial, AdEntry entry, ARPMEntry arpmEntry) {
        mInterstitial = interstitial;
        adEntry = entry;
        mActivity = interstitial.getCurrentActivity();
        mContext = interstitial.getContext();
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract boolean isLoaded();
}
