/*
 * Stand-in for the Admixer SDK's native ad controller: it asks the server for the ad unit's native
 * ad (see AdController) and hands its JSON to the handler.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;

public class NativeAdController extends AdController {
    public NativeAdController(Context context, AdRequest2 adRequest) {
        super(context, adRequest);
    }
}
