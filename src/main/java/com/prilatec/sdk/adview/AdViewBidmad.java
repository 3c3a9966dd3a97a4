/*
 * Base of the per-network banner adapters. AdViewModule builds them by reflection, looking up
 * exactly the public (AdViewModule, AdEntry, ARPMEntry) constructor, so subclasses must keep that
 * shape. The lifecycle methods do nothing unless overridden.
 */
package com.prilatec.sdk.adview;

import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * A network's banner adapter. AdViewModule creates it by reflection with this constructor's
 * arguments and calls loadAd(); the adapter places its view with mAdview.setPlaceCenter and
 * reports through loadSuccess, loadFailed, loadClicked and loadClose.
 */
public abstract class AdViewBidmad {
    protected AdViewModule mAdview;
    protected AdEntry adEntry;
    /**
     * The module's context: the application context when the module was given one (Flutter),
     * else its Activity or Context.
     */
    protected Context mContext;

    /**
     * The module passes null for arpmEntry, and this constructor does not keep it.
     */
    public AdViewBidmad(AdViewModule adView, AdEntry adEntry, ARPMEntry arpmEntry) {
        this.mAdview = adView;
        this.adEntry = adEntry;
        this.mContext = adView.mContext;
    }

    public abstract void loadAd();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
