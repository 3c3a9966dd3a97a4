/*
 * Callbacks for the steps of a consent flow built on Google's UMP library: updating the consent
 * info, loading the form, and the form's closing, with each failure reported as a FormError.
 */
package com.prilatec.sdk.userinfo.consent;

import com.google.android.ump.FormError;

/**
 * The events of GoogleGDPRConsent's consent flow.
 */
public interface GoogleGDPRListener {
    void onConsentInfoUpdateSuccess();

    void onConsentInfoUpdateFailure(FormError formError);

    void onConsentFormLoadSuccess();

    void onConsentFormLoadFailure(FormError formError);

    /**
     * A null error means the form closed normally.
     */
    void onConsentFormDismissed(FormError formError);
}
