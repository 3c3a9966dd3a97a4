/*
 * Stand-in for Google UMP's consent form: showing it stands for the user accepting, or declining
 * after a run's decline(), so the consent becomes obtained and the IAB TCF values are written
 * (purpose consents all "1", or all "0"); then it is dismissed.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    static final String IAB_GDPR_APPLIES = "IABTCF_gdprApplies";
    static final String IAB_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private static boolean sDecline;

    private final ConsentInformation mInformation;

    ConsentForm(ConsentInformation information) {
        mInformation = information;
    }

    /** The user declines on the next form shown. */
    public static void decline() {
        sDecline = true;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        boolean declined = sDecline;
        sDecline = false;
        activity.runOnUiThread(() -> {
            mInformation.setObtained(declined ? "0000000000" : "1111111111");
            listener.onConsentFormDismissed(null);
        });
    }
}
