/*
 * Wraps the Google User Messaging Platform consent flow for one Activity and reports each step to
 * a GoogleGDPRListener. The usual order is requestConsentInfoUpdate, then loadForm after its
 * success callback, then showForm after the load callback. showForm needs that order because it
 * uses the form that only a load success stores. Debug settings from setDebug take effect at the
 * next info update, and getConsentStatus turns UMP status numbers into the nested ConsentStatus
 * codes. Results can go to Java code given to setListener, to Unity through UnitySendMessage, or
 * to native code through the declared native callbacks.
 */
package com.prilatec.sdk.userinfo.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

public class GoogleGDPRConsent {

    /**
     * Status codes handed to callers. UNKNOWN and OBTAINED match UMP's numbers but REQUIRED and
     * NOT_REQUIRED do not, so raw UMP values must pass through getConsentStatus first.
     */
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int REQUIRED = 1;
        int NOT_REQUIRED = 2;
        int OBTAINED = 3;
    }

    /**
     * Single shared instance, created lazily by getInstance and never cleared.
     */
    private static GoogleGDPRConsent sharedInstance;

    private Activity mActivity;
    private Context mContext;
    private ConsentForm mConsentForm;
    /**
     * The builder is kept and reused, so debug settings placed on it carry into every later
     * request.
     */
    private ConsentRequestParameters.Builder mParams;
    private ConsentInformation mConsentInformation;
    private ConsentDebugSettings debugSettings;

    private GoogleGDPRListener mListener;

    /**
     * Keeps the Activity for UI-thread work and for showing the form, and the application context
     * for loading the form and reading UMP state.
     */
    public GoogleGDPRConsent(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mParams = new ConsentRequestParameters.Builder();
        mConsentInformation = UserMessagingPlatform.getConsentInformation(mContext);
    }

    /**
     * Only the first caller's Activity is used; later calls return the same instance and ignore
     * their argument.
     */
    public static GoogleGDPRConsent getInstance(Activity activity) {
        if(sharedInstance == null) {
            sharedInstance = new GoogleGDPRConsent(activity);
        }

        return sharedInstance;
    }

    /**
     * Builds debug settings that make UMP treat the given hashed test device as inside or outside
     * the EEA. They are applied only at the next requestConsentInfoUpdate.
     */
    public void setDebug(String testDeviceHashIdCode, boolean isUseInEU) {
        ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(mContext)
                .addTestDeviceHashedId(testDeviceHashIdCode);

        if(isUseInEU) {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        else {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        }

        debugSettings = debugSettingsBuilder.build();
    }

    /**
     * Returns false when no ConsentInformation was obtained.
     */
    public boolean isConsentFormAvailable() {
        return mConsentInformation != null ? mConsentInformation.isConsentFormAvailable() : false;
    }

    public int getConsentStatus() {
        int consentStatus = mConsentInformation != null ? mConsentInformation.getConsentStatus() : ConsentInformation.ConsentStatus.UNKNOWN;

        // UMP numbers REQUIRED and NOT_REQUIRED the other way round than ConsentStatus
        if(consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            // For example, UMP NOT_REQUIRED (1) comes back as 2, and UMP REQUIRED (2) comes back
            // as 1.
            return ConsentStatus.NOT_REQUIRED;
        }
        if(consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            return ConsentStatus.REQUIRED;
        }
        // UNKNOWN (0) and OBTAINED (3) have the same values in both schemes, so they pass through
        // unchanged.
        return consentStatus;
    }

    /**
     * Clears UMP's stored consent, then calls reset on a Consent built from the application
     * context.
     */
    public void reset() {
        if(mConsentInformation != null) {
            mConsentInformation.reset();
            new Consent(mContext).reset();
        }
    }

    public void requestConsentInfoUpdate() {
        if(debugSettings != null) {
            mParams.setConsentDebugSettings(debugSettings);
        }

        // Both outcomes go straight to mListener, so a listener must be set before this is called.
        mConsentInformation.requestConsentInfoUpdate(mActivity, mParams.build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        mListener.onConsentInfoUpdateSuccess();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        mListener.onConsentInfoUpdateFailure(formError);
                    }
                });
    }

    public void loadForm() {
        // Loading is posted to the UI thread, so this method can be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.loadConsentForm(
                        mContext,
                        new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                            @Override
                            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                // showForm displays the form stored here; until this runs,
                                // mConsentForm stays null.
                                mConsentForm = consentForm;
                                mListener.onConsentFormLoadSuccess();
                            }
                        },
                        new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                            @Override
                            public void onConsentFormLoadFailure(FormError formError) {
                                mListener.onConsentFormLoadFailure(formError);
                            }
                        }
                );
            }
        });
    }

    public void showForm() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires an earlier successful loadForm, since mConsentForm is assigned only
                // there.
                mConsentForm.show(
                        mActivity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                if(formError != null)
                                {
                                    mListener.onConsentFormDismissed(formError);
                                }
                                else {
                                    // When the form closes without error and consent is obtained,
                                    // the IAB consent check runs before the listener hears of the
                                    // dismissal.
                                    if(ConsentStatus.OBTAINED == getConsentStatus()) {
                                        new Consent(mContext).checkIABConsent();
                                    }
                                    mListener.onConsentFormDismissed(formError);
                                }
                            }
                        }
                );
            }
        });
    }

    public void setListener(GoogleGDPRListener listener) {
        mListener = listener;
    }

    /**
     * Sends every callback as a UnitySendMessage to the named Unity object. Each FormError becomes
     * text holding its message and code.
     */
    private void setListenerForUnity() {
        mListener = new GoogleGDPRListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                UnityPlayer.UnitySendMessage("BidmadManager", "onConsentInfoUpdateSuccess", "");
            }

            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                UnityPlayer.UnitySendMessage("BidmadManager", "onConsentInfoUpdateFailure",
                        "Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
            }

            @Override
            public void onConsentFormLoadSuccess() {
                UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormLoadSuccess", "");
            }

            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormLoadFailure",
                        "Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
            }

            @Override
            public void onConsentFormDismissed(FormError formError) {
                // A null error means the form closed normally, and the same OBTAINED check used in
                // showForm runs here as well.
                if(formError == null) {
                    if(ConsentStatus.OBTAINED == getConsentStatus()) {
                        new Consent(mContext).checkIABConsent();
                    }
                    UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormDismissed", "FormError Instance is Null");
                }
                else {
                    UnityPlayer.UnitySendMessage("BidmadManager", "onConsentFormDismissed",
                            "Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
                }
            }
        };
    }

    /**
     * Routes every callback into the native methods declared below, passing each error as
     * message-and-code text.
     */
    private void setListenerForCpp() {
        mListener = new GoogleGDPRListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                onConsentInfoUpdateSuccessCb();
            }

            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                onConsentInfoUpdateFailureCb("Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
            }

            @Override
            public void onConsentFormLoadSuccess() {
                onConsentFormLoadSuccessCb();
            }

            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                onConsentFormLoadFailureCb("Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
            }

            @Override
            public void onConsentFormDismissed(FormError formError) {
                if(formError == null) {
                    if(ConsentStatus.OBTAINED == getConsentStatus()) {
                        new Consent(mContext).checkIABConsent();
                    }
                    onConsentFormDismissedCb("Form closed");
                }
                else {
                    onConsentFormDismissedCb("Error [Message : " + formError.getMessage() + "][Code : " + formError.getErrorCode() + "]");
                }
            }
        };
    }

    /**
     * Implemented in native code and bound through JNI; within this class, only the listener built
     * by setListenerForCpp calls them.
     */
    private native void onConsentInfoUpdateSuccessCb();
    private native void onConsentInfoUpdateFailureCb(String message);
    private native void onConsentFormLoadSuccessCb();
    private native void onConsentFormLoadFailureCb(String message);
    private native void onConsentFormDismissedCb(String message);
}
