/*
 * Turns the IAB TCF values that a consent platform stores into one answer: YES, NO or UNKNOWN.
 * checkIABConsent reads gdprApplies and the purpose-consent string, decides, and saves the result
 * under the SDK's own key. getGdprConsent and isConsentObtain read that saved value back, and
 * reset removes it, so callers see UNKNOWN until checkIABConsent runs again.
 */
package com.prilatec.sdk.userinfo.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's GDPR consent as the SDK keeps it, taken from the IAB TCF values that a consent
 * platform writes into the app's default preferences.
 */
public class Consent {
    public enum GDPRConsentStatus {
        YES,
        NO,
        UNKNOWN
    }

    private static final String KEY_CONSENT = "prilatec_gdpr_consent";
    private static final String IAB_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String IAB_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private final SharedPreferences mPrefs;

    public Consent(Context context) {
        // Uses the application context, so the preferences object does not keep hold of the
        // context that was passed in, such as an Activity.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean isConsentObtain() {
        return getGdprConsent() != GDPRConsentStatus.UNKNOWN;
    }

    public GDPRConsentStatus getGdprConsent() {
        return GDPRConsentStatus.valueOf(mPrefs.getString(KEY_CONSENT, GDPRConsentStatus.UNKNOWN.name()));
    }

    /**
     * Where GDPR applies, consent to purpose 1 (storing and reading on the device) counts as YES;
     * where it does not apply, the answer is YES; with no TCF values, UNKNOWN.
     */
    public void checkIABConsent() {
        // -1 stands for a missing value; any value other than 0 or 1 leaves the status UNKNOWN.
        int gdprApplies = mPrefs.getInt(IAB_GDPR_APPLIES, -1);
        GDPRConsentStatus status = GDPRConsentStatus.UNKNOWN;
        if (gdprApplies == 1) {
            // The first character of the purpose string is purpose 1; an empty or missing string
            // gives NO.
            status = mPrefs.getString(IAB_PURPOSE_CONSENTS, "").startsWith("1") ? GDPRConsentStatus.YES : GDPRConsentStatus.NO;
        } else if (gdprApplies == 0) {
            status = GDPRConsentStatus.YES;
        }
        // apply() writes to disk in the background, but the new value is visible to getGdprConsent
        // at once.
        mPrefs.edit().putString(KEY_CONSENT, status.name()).apply();
    }

    public void reset() {
        mPrefs.edit().remove(KEY_CONSENT).apply();
    }
}
