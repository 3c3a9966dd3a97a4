/*
 * Supplies the strings that adapter class names are built from. Registrars copy a network's VALUE
 * and its lower-cased constant name into their AdapterEntry. Renaming a constant or changing a
 * VALUE therefore changes which class reflection looks for, and when no class matches, that
 * network's loads fail.
 */
package com.prilatec.sdk;

/**
 * Names from which adapter classes are found: each network's adapters live in
 * com.prilatec.sdk.adapter.[network name in lower case] and are named
 * [ad type name][network VALUE]Adapter; its registrar is [network VALUE]Adapter.
 */
public class ReflectionFactor {

    public enum ClassNameNetwork {
        ADMOB("AdMob"),
        ADMANAGER("AdManager"),
        ADMIXER("Admixer"),
        ADPOPCORN("AdPopcorn"),
        APPLOVIN("Applovin"),
        FYBER("Fyber"),
        ORTB("ORTB"),
        UNITYADS("UnityAds");

        public final String VALUE;

        ClassNameNetwork(String value) {
            VALUE = value;
        }
    }

    public enum AdTypeName {
        ADVIEW("AdView"),
        INTERSTITIAL("Interstitial"),
        NATIVE("Native"),
        REWARD("Reward");

        public final String VALUE;

        AdTypeName(String value) {
            VALUE = value;
        }
    }
}
