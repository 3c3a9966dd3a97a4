/*
 * Names the two markup kinds a bid can carry, script and VAST video, each with the string the bid
 * response uses for it.
 */
package com.prilatec.sdk.adapter.ortb;

/**
 * The kinds of ORTB ad markup; the bid response's "vidoeType" carries the name.
 */
public enum ORTBAdType {
    TYPE_SCRIPT("script"),
    TYPE_VAST("vast");

    private final String name;

    ORTBAdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
