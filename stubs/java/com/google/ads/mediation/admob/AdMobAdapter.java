/* Stand-in for Google's AdMob mediation adapter class; apps name it only as the key of its network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
