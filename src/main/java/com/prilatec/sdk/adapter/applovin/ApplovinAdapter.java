/*
 * Registers one network for reflection lookup. init adds an AdapterEntry holding the network's
 * name fragment, lower-case package segment and SDK version to the shared adaptedMap under TAG.
 * getSdkVersion reads that entry back.
 */
package com.prilatec.sdk.adapter.applovin;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

public class ApplovinAdapter extends Adapter {

    /**
     * The tag RewardApplovinAdapter logs under, and the adaptedMap key.
     */
    public static final String TAG = "b45c4d16-fa13-11e9-9e1d-02c31b446301";

    public ApplovinAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        AdapterEntry entry = new AdapterEntry();
        entry.setName(ReflectionFactor.ClassNameNetwork.APPLOVIN.VALUE);
        entry.setPackages(ReflectionFactor.ClassNameNetwork.APPLOVIN.name().toLowerCase());
        entry.setVersion("13.1.0.0");
        adaptedMap.put(TAG, entry);
    }

    @Override
    protected String getSdkVersion() {
        // The entry exists only after init has run; before that, requireNonNull throws
        // NullPointerException.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }
}
