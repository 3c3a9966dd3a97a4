/*
 * The constructor copies the module, the entry, and the module's Activity and context into
 * protected fields for the subclass, and drops the ARPM entry. The lifecycle hooks onPause,
 * onResume and onDestroy do nothing here unless a network adapter overrides them.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * A network's rewarded-ad adapter. RewardModule builds one by reflection for the entry it tries,
 * calls loadAd() and later showAd(); the adapter reports back through the module's callbacks
 * (loadAd, loadFailed, showAd, showFailed, loadClicked, loadCompleted, loadSkipped, loadClosed).
 */
public abstract class RewardBidmad {
    protected RewardModule mReward;
    protected AdEntry adEntry;
    /** The module's Activity, on which the ad shows. */
    protected Activity mActivity;
    /** The module's context (the same Activity). */
    protected Context mContext;

    /**
     * Subclasses must keep a constructor with these parameter types in this order, since the
     * module builds adapters by reflection.
     */
    public RewardBidmad(RewardModule reward, AdEntry entry, ARPMEntry arpmEntry) {
        mReward = reward;
        adEntry = entry;
        mActivity = reward.getCurrentActivity();
        mContext = reward.getContext();
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract boolean isLoaded();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
