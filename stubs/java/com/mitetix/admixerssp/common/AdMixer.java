/*
 * Stand-in for the Admixer SDK's entry point (com.mitetix.admixerssp.common.AdMixer): it keeps the
 * media key and ad units it is initialised with and the child-directed tag. No network.
 */
package com.mitetix.admixerssp.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdMixer {
    private static final AdMixer sInstance = new AdMixer();
    private static int sTagForChildDirectedTreatment = -1;

    private String mMediaKey;
    private List<String> mAdUnits = new ArrayList<>();

    public static AdMixer getInstance() {
        return sInstance;
    }

    public void initialize(Context context, String mediaKey, ArrayList<String> adUnits) {
        mMediaKey = mediaKey;
        mAdUnits = new ArrayList<>(adUnits);
    }

    public boolean isInitialized() {
        return mMediaKey != null;
    }

    public String getMediaKey() {
        return mMediaKey;
    }

    public List<String> getAdUnits() {
        return mAdUnits;
    }

    public static void setTagForChildDirectedTreatment(int tag) {
        sTagForChildDirectedTreatment = tag;
    }
}
