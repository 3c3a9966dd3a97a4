/*
 * Callbacks for one full-screen ad zone: load, show, the failure of each, click, completion, skip
 * and close. Every call carries a BMAdInfo except the load failure.
 */
package com.prilatec.sdk.fullscreenad;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * What an app hears from its FullScreenAdModule, whether the zone serves interstitials or
 * rewarded ads. An interstitial reports onCompleteAd just before onCloseAd.
 */
public interface FullScreenAdListener {
    void onLoadAd(BMAdInfo info);

    void onShowAd(BMAdInfo info);

    /** 113 when the zone's serving data cannot be had or is not usable. */
    void onLoadFailAd(BMAdError error);

    /**
     * Unlike onLoadFailAd, this call also passes the info of the entry that failed to show.
     */
    void onShowFailAd(BMAdError error, BMAdInfo info);

    void onCompleteAd(BMAdInfo info);

    void onCloseAd(BMAdInfo info);

    void onClickAd(BMAdInfo info);

    void onSkipAd(BMAdInfo info);
}
