/*
 * Holds two process-wide static settings, a debug flag and a test-device id, which any caller
 * reads or replaces without locking; the id setter turns null into the empty string.
 */
package com.prilatec.sdk;

/**
 * SDK-wide debug settings.
 */
public class Common {
    private static boolean sDebug = false;
    private static String sGgTestDeviceid = "";

    public static boolean isDEBUG() { return sDebug; }
    public static void setDEBUG(boolean debug) { sDebug = debug; }

    /**
     * The Google test-device id; empty when unset, never null.
     */
    public static String getGgTestDeviceid() { return sGgTestDeviceid; }
    public static void setGgTestDeviceid(String id) { sGgTestDeviceid = id == null ? "" : id; }
}
