/*
 * Callbacks an app implements for rewarded ads: load, show and the failure of each, click and
 * close, plus the pair onCompleteAd and onSkipAd, which tells whether the reward was earned.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * What an app hears from its RewardModule. Each BMAdInfo names the network and the zone.
 */
public interface RewardListener {
    void onLoadAd(BMAdInfo info);

    void onShowAd(BMAdInfo info);

    /** Every entry of the waterfall failed: 111 when the last one had no fill, else 301. */
    void onLoadFailAd(BMAdError error);

    /** 302, e.g. for a show while another rewarded ad is showing. */
    void onShowFailAd(BMAdError error, BMAdInfo info);

    /** The ad was watched to the end: the user earns the reward. */
    void onCompleteAd(BMAdInfo info);

    /**
     * Close is reported on its own, apart from completion or skip.
     */
    void onCloseAd(BMAdInfo info);

    void onClickAd(BMAdInfo info);

    /** The ad was closed before its end: no reward. */
    void onSkipAd(BMAdInfo info);
}
