/* Stand-in for Google Mobile Ads' load error; its codes are AdRequest's ERROR_CODE_* values. */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int mCode;

    public LoadAdError(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
