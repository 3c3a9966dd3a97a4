/* Stand-in for the AdPopcorn SSP SDK's banner sizes, in dp (the adaptive banner is 320x50 here). */
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50(320, 50),
    BANNER_320x100(320, 100),
    BANNER_300x250(300, 250),
    BANNER_ADAPTIVE_SIZE(320, 50);

    private final int mWidth;
    private final int mHeight;

    AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
