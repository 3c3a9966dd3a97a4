package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/**
 * Stand-in for the partner ad SDK's global context: the application context and the SDK settings,
 * which hold their default values here since no settings server is reached.
 */
public final class SdkContext {
    private static Context context;
    private static final Settings settings = new Settings();

    private SdkContext() {
    }

    /** Keeps the caller's application context. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Settings getSettings() {
        return settings;
    }

    /** SDK settings; the keys are creative types. */
    public static class Settings {
        public int getFeedSkipDelay(String creativeType) {
            return 0;
        }

        public int getSkipDelay(String creativeType) {
            return 0;
        }

        public int getLoadTimeoutSeconds() {
            return 5;
        }

        public int getDetailLoadTimeout(String creativeType) {
            return 5000;
        }
    }
}
