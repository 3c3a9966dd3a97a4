/*
 * Stand-in for Google UMP's consent form: showing it stands for the user accepting, so the
 * consent becomes obtained and the IAB TCF values are written; then it is dismissed.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    static final String IAB_GDPR_APPLIES = "IABTCF_gdprApplies";
    static final String IAB_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private final ConsentInformation mInformation;

    ConsentForm(ConsentInformation information) {
        mInformation = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        activity.runOnUiThread(() -> {
            mInformation.setObtained();
            listener.onConsentFormDismissed(null);
        });
    }
}
