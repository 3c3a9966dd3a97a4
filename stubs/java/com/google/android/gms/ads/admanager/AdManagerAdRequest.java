/* Stand-in for Google Ad Manager's ad request. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
        super(new HashMap<>());
    }

    public static class Builder {
        /**
         * This builder takes no settings, unlike Ad Manager's.
         */
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
