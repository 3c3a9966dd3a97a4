/*
 * Holds this partner module's version label as a public, mutable static string.
 */
package com.prilatec.sdk.partners.admobbidding;

public class AdmobBiddingPartners {
    public static String Version = "1.1.3U";
}
