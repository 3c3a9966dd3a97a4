/* Stand-in for the Admixer SDK's ad events. */
package com.mitetix.admixerssp.ads;

public enum AdEvent {
    DISPLAYED,
    CLICK,
    LEFT_CLICK,
    RIGHT_CLICK,
    COMPLETION,
    SKIPPED,
    CLOSE
}
