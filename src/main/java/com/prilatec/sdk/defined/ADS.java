/*
 * Shared constants for the ad modules. LOGTYPE names the event sent with each log, LOADSTATUS
 * names the states of a module's load, and ADTYPE names the ad formats. Each enum holds the string
 * that the logs and the serving data use, and getName() returns it. getNetworkName only forwards
 * to AdapterUtil.
 */
package com.prilatec.sdk.defined;

import com.prilatec.sdk.adapters.AdapterUtil;

public class ADS {

    /**
     * The log types the modules send with each event.
     */
    public enum LOGTYPE {
        TYPE_REQ("req"),
        TYPE_LOAD("load"),
        TYPE_SHOW("show"),
        TYPE_CLICK("click"),
        TYPE_COMPLETE("complete"),
        TYPE_SKIP("skip"),
        TYPE_FAIL("fail"),
        TYPE_NOFILL("nofill"),
        TYPE_NOSHOW("noshow"),
        TYPE_SHOWFAIL("showfail");

        /**
         * The string that is sent and compared; the modules pass it around, never the constant's
         * own name.
         */
        private final String name;

        LOGTYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * InterstitialModule keeps one of these strings in its loadStatus and compares them with
     * equals. Only IDLE and LOADED are set there: IDLE lets load() start a waterfall, and LOADED
     * makes isLoaded() true.
     */
    public enum LOADSTATUS {
        IDLE("idle"),
        LOADING("loading"),
        LOADED("loaded");

        private final String name;

        LOADSTATUS(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Ad formats; the names are those of the serving data's adFormat.
     */
    public enum ADTYPE {
        TYPE_NONE("none"),
        TYPE_BANNER("banner"),
        TYPE_INTERSTITIAL("interstitial"),
        TYPE_REWARD("reward"),
        TYPE_NATIVE("native"),
        TYPE_FULLSCREENAD("fullscreen");

        private final String name;

        ADTYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The name of the network registered under the tag, or "" for an unknown tag.
     */
    public static String getNetworkName(String adtype) {
        return AdapterUtil.getNetworkName(adtype);
    }
}
