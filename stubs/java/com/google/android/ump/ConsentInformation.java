/*
 * Stand-in for Google UMP's consent information, kept in the app's default preferences. No
 * network: a request from the EEA (debug geography) makes consent required with a form to show,
 * anywhere else not required. Callbacks arrive on the main thread.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** UMP's numbering. */
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    private static final String KEY_STATUS = "ump_consent_status";
    private static final String KEY_FORM = "ump_form_available";

    private final SharedPreferences mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    ConsentInformation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debug = params.getConsentDebugSettings();
        boolean inEea = debug != null && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        // onFailure is never called here, whereas UMP calls it when the update fails, as on a
        // network error.
        mHandler.post(() -> {
            if (getConsentStatus() != ConsentStatus.OBTAINED) {
                mPrefs.edit().putInt(KEY_STATUS, inEea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED).putBoolean(KEY_FORM, inEea).apply();
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return mPrefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        return mPrefs.getBoolean(KEY_FORM, false);
    }

    /** Forgets the consent status and the TCF values the form wrote. */
    public void reset() {
        mPrefs.edit().remove(KEY_STATUS).remove(KEY_FORM)
                .remove(ConsentForm.IAB_GDPR_APPLIES).remove(ConsentForm.IAB_PURPOSE_CONSENTS).apply();
    }

    /** The user answered in the form. */
    void setObtained(String purposeConsents) {
        mPrefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED)
                .putInt(ConsentForm.IAB_GDPR_APPLIES, 1)
                .putString(ConsentForm.IAB_PURPOSE_CONSENTS, purposeConsents).apply();
    }
}
