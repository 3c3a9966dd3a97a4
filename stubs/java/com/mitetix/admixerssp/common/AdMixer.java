/*
 * Stand-in for the Admixer SDK's entry point (com.mitetix.admixerssp.common.AdMixer): it keeps the
 * media key and ad units it is initialised with and the child-directed tag. Initialisation also
 * asks the server for the monitoring settings (/admixer/settings) and stores them in the "admixer"
 * preferences as monitoring_type and monitoring_url.
 */
package com.mitetix.admixerssp.common;

import android.content.Context;

import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.HttpCommand;
import com.mitetix.admixerssp.common.core.CommandResult;
import com.mitetix.admixerssp.common.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMixer {
    private static final String SETTINGS_URL = "https://bid-server.example/admixer/settings";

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
        HttpCommand command = new HttpCommand(context, done -> storeSettings(context, done));
        command.setUrl(SETTINGS_URL);
        command.execute();
    }

    /** Stores the monitoring settings the server answered; without an answer, none. */
    private static void storeSettings(Context context, Command command) {
        JSONObject result = ((CommandResult) command.getData()).getJsonObject();
        if (result.optInt("status") != 200) {
            return;
        }
        try {
            JSONObject monitoring = new JSONObject(result.optString("data"));
            PreferenceUtils.setIntValue(context, "monitoring_type", monitoring.optInt("type"));
            PreferenceUtils.setStrValue(context, "monitoring_url", monitoring.optString("url"));
        } catch (JSONException e) {
            AdMixerLog.e("Monitoring settings unreadable : " + e.getMessage());
        }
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
