/*
 * Gives every caller the same per-install random UUID as the ad id: the first call generates it
 * and saves it in the default shared preferences, and later calls read it back. AdidTask runs that
 * lookup on a background thread ahead of time and only logs the result.
 */
package com.prilatec.sdk.arpm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.LogUtil;

import java.util.UUID;

public class ARPMLabel {
    private static final String KEY_ADID = "prilatec_adid";

    /**
     * The device's ad id for this app, made once and kept in the app's preferences.
     */
    public static synchronized String getAdid(Context context) {
        // The application context is used so that the same preferences file is read whatever
        // context is passed in.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String adid = prefs.getString(KEY_ADID, null);
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            // Synchronizing on the class keeps two threads from generating different ids. apply
            // writes to disk asynchronously but updates the in-memory copy at once, so the next
            // read already sees the id.
            prefs.edit().putString(KEY_ADID, adid).apply();
        }
        return adid;
    }

    /**
     * Looks up the ad id off the main thread, so the serving request finds it ready.
     */
    public static class AdidTask extends AsyncTask<Void, Void, String> {
        private final Context mContext;

        public AdidTask(BaseAdLayout layout) {
            mContext = layout.getContext();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getAdid(mContext);
        }

        @Override
        protected void onPostExecute(String adid) {
            LogUtil.write_Log("", "adid : " + adid);
        }
    }
}
