package com.bytedance.sdk.openadsdk.wrapper;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the partner ad SDK's context wrapper around the host's context.
 */
public class SdkContextWrapper extends ContextWrapper {
    public SdkContextWrapper(Context base) {
        super(base);
    }
}
