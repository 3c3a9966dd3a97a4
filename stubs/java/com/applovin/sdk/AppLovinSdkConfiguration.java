/* Stand-in for AppLovin's SDK configuration, handed to the initialisation listener. */
package com.applovin.sdk;

/**
 * Empty here; AppLovin's interface offers getters such as getCountryCode.
 */
public interface AppLovinSdkConfiguration {
}
