package com.iab.omid.library.bytedance2.adsession;

/**
 * Stand-in for the open-measurement SDK's purpose of a friendly obstruction.
 */
public enum FriendlyObstructionPurpose {
    /**
     * Only OTHER is defined here, whereas open measurement also defines VIDEO_CONTROLS, CLOSE_AD
     * and NOT_VISIBLE.
     */
    OTHER
}
