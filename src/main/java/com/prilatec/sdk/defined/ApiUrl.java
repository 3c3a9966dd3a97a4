/*
 * Holds the fixed server domain and a static table from service names to URL paths, filled once
 * when the class loads; getUrl returns only the path, and null for a name not in the table.
 */
package com.prilatec.sdk.defined;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's server and the paths of its services.
 */
public class ApiUrl {
    private static final String DOMAIN = "https://bid-server.example";
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("Auth", "/auth");
        PATHS.put("ServingData", "/serving");
        PATHS.put("Log", "/sdklog");
        PATHS.put("MiteTixInit", "/admixer/adunits");
    }

    public static String getDomain() {
        return DOMAIN;
    }

    public static String getUrl(String key) {
        return PATHS.get(key);
    }
}
