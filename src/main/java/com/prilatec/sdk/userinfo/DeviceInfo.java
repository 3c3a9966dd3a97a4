/*
 * Reads the country of the device's first configured locale once, at construction, and keeps it
 * for getCountry. Calling getDeviceInfo again reads it afresh.
 */
package com.prilatec.sdk.userinfo;

import android.content.Context;

import java.util.Locale;

/**
 * The device facts the serving request sends.
 */
public class DeviceInfo {
    private final Context mContext;
    private String mCountry = "";

    public DeviceInfo(Context context) {
        mContext = context;
        getDeviceInfo();
    }

    public void getDeviceInfo() {
        Locale locale = mContext.getResources().getConfiguration().getLocales().get(0);
        mCountry = locale.getCountry();
    }

    public String getCountry() {
        return mCountry;
    }
}
