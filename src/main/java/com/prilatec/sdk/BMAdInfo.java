/*
 * Holds the fixed values a listener receives: network name, ad format, VPC and zone id, all set at
 * construction.
 */
package com.prilatec.sdk;

/**
 * What a listener learns of a loaded or shown ad: the network, the ad format and the zone.
 */
public class BMAdInfo {
    private final String mAdNetworkName;
    private final String mAdType;
    private final String mVPC;
    private final String mZoneId;

    public BMAdInfo(String adNetworkName, String adType, String vpc, String zoneId) {
        mAdNetworkName = adNetworkName;
        mAdType = adType;
        mVPC = vpc;
        mZoneId = zoneId;
    }

    public String getAdNetworkName() { return mAdNetworkName; }
    public String getAdType() { return mAdType; }
    public String getZoneId() { return mZoneId; }
    public String getVPC() { return mVPC; }
    /**
     * The serving data carries no per-impression value, so this is always null.
     */
    public String getVPI() { return null; }
}
