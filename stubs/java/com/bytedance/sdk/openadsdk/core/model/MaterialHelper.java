package com.bytedance.sdk.openadsdk.core.model;

/**
 * Stand-in for the partner ad SDK's material helper.
 */
public final class MaterialHelper {
    private MaterialHelper() {
    }

    /** Whether the material is shown in a landing-page layout template; this stand-in has no templates. */
    public static boolean usesLandingLayout(AdMaterial material) {
        return false;
    }
}
