/* Stand-in for Unity Ads' banner error codes. */
package com.unity3d.services.banners;

public enum BannerErrorCode {
    /**
     * Unity Ads also has NATIVE_ERROR and WEBVIEW_ERROR.
     */
    UNKNOWN,
    NO_FILL
}
