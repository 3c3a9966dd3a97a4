/* Stand-in for Fyber's ad request: the spot id. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String mSpotId;

    public InneractiveAdRequest(String spotId) {
        mSpotId = spotId;
    }

    public String getSpotId() {
        return mSpotId;
    }
}
