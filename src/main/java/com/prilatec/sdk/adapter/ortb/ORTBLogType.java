/*
 * Names the two banner events that are logged, impression once per loaded banner and click on
 * every opened link, each with its lower-case string.
 */
package com.prilatec.sdk.adapter.ortb;

/**
 * The events an ORTB banner logs to https://bid-server.example/log/{name}.
 */
public enum ORTBLogType {
    TYPE_IMPRESSION("impression"),
    TYPE_CLICK("click");

    private final String name;

    ORTBLogType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
