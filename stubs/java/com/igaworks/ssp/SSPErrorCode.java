/*
 * Stand-in for the AdPopcorn SSP SDK's error: NO_AD (5002) is its no-fill code; INVALID_PARAMETER
 * is the stand-in's answer to a request it cannot serve (an empty placement id).
 */
package com.igaworks.ssp;

public class SSPErrorCode {
    public static final int INVALID_PARAMETER = 1000;
    public static final int NO_AD = 5002;

    private final int mErrorCode;
    private final String mErrorMessage;

    public SSPErrorCode(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /** The answer to a request for a placement: null when it fills, else the error. */
    public static SSPErrorCode forPlacement(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new SSPErrorCode(INVALID_PARAMETER, "placement id is empty");
        }
        return placementId.startsWith("nofill") ? new SSPErrorCode(NO_AD, "no ad for " + placementId) : null;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
