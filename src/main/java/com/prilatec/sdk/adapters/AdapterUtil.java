/*
 * Turns a network tag into an adapter class name or a display name by reading the registrar
 * entries in Adapter.adaptedMap.
 */
package com.prilatec.sdk.adapters;

public class AdapterUtil {

    /**
     * The adapter class of a network for an ad type, e.g. ("Reward", Unity Ads' tag) gives
     * com.prilatec.sdk.adapter.unityads.RewardUnityAdsAdapter. A tag no registrar put in the map
     * throws.
     */
    public static String getAdNetworkPath(String adTypeName, String adtype) {
        AdapterEntry entry = adtype == null ? null : Adapter.adaptedMap.get(adtype);
        if (entry == null) {
            throw new IllegalArgumentException("network " + adtype + " is not registered");
        }
        // The ad type name comes before the entry's name fragment exactly as given, so its casing
        // must match the class name.
        return "com.prilatec.sdk.adapter." + entry.getPackages() + "." + adTypeName + entry.getName() + "Adapter";
    }

    public static String getNetworkName(String adtype) {
        AdapterEntry entry = adtype == null ? null : Adapter.adaptedMap.get(adtype);
        // Unlike getAdNetworkPath, an unknown or null tag gives the empty string rather than an
        // exception.
        return entry == null ? "" : entry.getName();
    }
}
