/* Stand-in for AppLovin's ad: one loaded ad, shown at most once. */
package com.applovin.sdk;

/**
 * Empty here; AppLovin's interface declares getters such as getZoneId.
 */
public interface AppLovinAd {
}
