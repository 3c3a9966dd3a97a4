/* Stand-in for Unity Ads' show options (none are used). */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
