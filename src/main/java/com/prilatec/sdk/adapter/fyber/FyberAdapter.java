/*
 * Registers its network: after the base init logs, init puts an AdapterEntry with the name
 * fragment, package segment and SDK version into the shared adaptedMap under TAG, where
 * AdapterUtil finds it.
 */
package com.prilatec.sdk.adapter.fyber;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class FyberAdapter extends Adapter {

    /**
     * The tag RewardFyberAdapter logs under, and the adaptedMap key.
     */
    public static final String TAG = "b0745bea-6069-11eb-8e02-021baddf8c08";

    public FyberAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        AdapterEntry entry = new AdapterEntry();
        entry.setName(ReflectionFactor.ClassNameNetwork.FYBER.VALUE);
        entry.setPackages(ReflectionFactor.ClassNameNetwork.FYBER.name().toLowerCase());
        entry.setVersion("8.3.6.0");
        adaptedMap.put(TAG, entry);
    }

    @Override
    protected String getSdkVersion() {
        // Called before init, the map has no entry under TAG and requireNonNull throws.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
