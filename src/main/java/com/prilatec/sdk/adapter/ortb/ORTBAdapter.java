/*
 * Registers this network with the adapter registry: init stores an entry with its class name,
 * lowercase package name and version under TAG, and getSdkVersion reads that version back.
 */
package com.prilatec.sdk.adapter.ortb;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class ORTBAdapter extends Adapter {

    public static final String TAG = "5ad10035-f252-11ef-b6ba-021407ef2d0b";

    public ORTBAdapter(Context context){
        super(context);
    }
    @Override
    public void init() {
        super.init();
        if ("1.0.1".isEmpty()) {
            return;
        }

        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.ORTB.VALUE);
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ORTB.name().toLowerCase());
        adapterEntry.setVersion("1.0.1");
        adaptedMap.put(TAG, adapterEntry);
    }

    @Override
    protected String getSdkVersion() {
        // requireNonNull throws if init has not yet registered the entry under TAG.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
