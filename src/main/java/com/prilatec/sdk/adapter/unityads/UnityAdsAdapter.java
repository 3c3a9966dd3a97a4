/*
 * Registers the Unity Ads network in the SDK's adapter registry. init stores an AdapterEntry under
 * TAG in adaptedMap, and getSdkVersion reads its version back.
 */
package com.prilatec.sdk.adapter.unityads;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class UnityAdsAdapter extends Adapter {

    public static final String TAG = "2e88609b-d916-11e9-9e1d-02c31b446301";

    public UnityAdsAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        String version = "4.15.0.0";
        // The version is a non-empty literal, so this branch always runs. The packages value is
        // the enum constant's name in lower case.
        if(!version.isEmpty()) {
            AdapterEntry adapter = new AdapterEntry();
            adapter.setName(ReflectionFactor.ClassNameNetwork.UNITYADS.VALUE);
            adapter.setPackages(ReflectionFactor.ClassNameNetwork.UNITYADS.name().toLowerCase());
            adapter.setVersion(version);
            adaptedMap.put(TAG, adapter);
        }

    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws NullPointerException if this runs before init has stored the
        // entry.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }

}
