/*
 * Base of the network registrars: construction stores a context, and init and reset only log the
 * concrete class name. Subclasses override init to add their entry to the static adaptedMap, which
 * AdapterUtil reads to build adapter class names.
 */
package com.prilatec.sdk.adapters;

import android.content.Context;

import com.prilatec.sdk.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A network's registrar: init() puts the network's AdapterEntry into adaptedMap under its tag,
 * which is how the modules find the network's adapters.
 */
public abstract class Adapter {
    /**
     * Network tag to entry, shared by every registrar.
     */
    protected static final Map<String, AdapterEntry> adaptedMap = new ConcurrentHashMap<>();

    protected Context mContext;

    public Adapter(Context context) {
        mContext = context;
    }

    public void init() {
        LogUtil.write_Log(getClass().getSimpleName(), "init");
    }

    public void reset() {
        LogUtil.write_Log(getClass().getSimpleName(), "reset");
    }

    protected abstract String getSdkVersion();
}
