/*
 * Maps numeric SDK error codes to fixed messages in a static table. Each error keeps its code and
 * a message that printMsg can extend with a detail before it logs the error.
 */
package com.prilatec.sdk;

import android.util.SparseArray;

/**
 * An SDK error: its code, its message and, once printMsg(tag, detail) ran, the detail.
 */
public class BMAdError {
    /**
     * A code not in the table reads as "Unknown error"; 140 and 302 share the same text.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(100, "SDK is not initialized");
        MESSAGES.put(102, "Failed to create the ad");
        MESSAGES.put(104, "Adcode is invalid");
        MESSAGES.put(111, "No fill");
        MESSAGES.put(113, "Failed to get the serving data");
        MESSAGES.put(114, "No ad entry was chosen by weight");
        MESSAGES.put(115, "Ad network is not supported");
        MESSAGES.put(120, "Load timeout");
        MESSAGES.put(121, "AppId is empty");
        MESSAGES.put(140, "Failed to show the ad");
        MESSAGES.put(300, "Ad network error");
        MESSAGES.put(301, "Failed to load the ad");
        MESSAGES.put(302, "Failed to show the ad");
    }

    private final int mCode;
    private String mMsg;

    public BMAdError(int code) {
        mCode = code;
        // For example, new BMAdError(999).getMsg() is "Unknown error".
        mMsg = MESSAGES.get(code, "Unknown error");
    }

    public BMAdError printMsg() {
        return printMsg(null, null);
    }

    /**
     * Logs the error under the network tag and keeps the detail in the message.
     */
    public BMAdError printMsg(String tag, String detail) {
        if (detail != null && !detail.isEmpty()) {
            // The message is rebuilt from the table each time, so a second detail replaces the
            // first. Code 111 with "timeout" becomes "No fill (timeout)", and a null or empty
            // detail leaves the message as it was.
            mMsg = MESSAGES.get(mCode, "Unknown error") + " (" + detail + ")";
        }
        // A null tag is logged as an empty tag.
        LogUtil.write_Log(tag == null ? "" : tag, "error " + mCode + " : " + mMsg);
        return this;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getErrorcode() {
        return mCode;
    }

    @Override
    public String toString() {
        // UnityAdView builds its failure message in this same format from the code and getMsg.
        return "[code: " + mCode + "][message: " + mMsg + "]";
    }
}
