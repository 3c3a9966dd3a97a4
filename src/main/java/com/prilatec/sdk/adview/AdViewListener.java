/*
 * The module calls onLoadAd on a fill, onClickAd on each click, and onLoadFailAd once the whole
 * waterfall is used up.
 */
package com.prilatec.sdk.adview;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * What an app hears of a banner (AdViewModule) or a native ad (NativeAdModule).
 */
public interface AdViewListener {
    void onLoadAd(BMAdInfo info);

    /**
     * Every entry of the waterfall failed: 111 when the last one had no fill, else 301.
     */
    void onLoadFailAd(BMAdError error);

    void onClickAd(BMAdInfo info);
}
