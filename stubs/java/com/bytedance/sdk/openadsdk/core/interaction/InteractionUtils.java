package com.bytedance.sdk.openadsdk.core.interaction;

/**
 * Stand-in for the partner ad SDK's interaction helper.
 */
public final class InteractionUtils {
    private InteractionUtils() {
    }

    /** Interaction type 0 is the old kind; any other type is a new interaction. */
    public static boolean isNewInteraction(int interactionType) {
        return interactionType != 0;
    }
}
