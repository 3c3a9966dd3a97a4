/* Stand-in for Google Ad Manager's banner view; it loads the first of its sizes. See BaseAdView. */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    private AdSize[] mAdSizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void loadAd(AdManagerAdRequest request) {
        load(request, mAdSizes[0]);
    }
}
