/*
 * Runs GoogleGDPRConsent through its consent flow under Robolectric: set a debug geography,
 * request a consent info update, load the form, and show it if one is available. The main looper
 * is idled after each step so that its posted callbacks arrive before the next step. A recorder
 * listener turns callbacks into strings. Each test checks three things: the event order,
 * getConsentStatus, and what a fresh Consent over the same activity reads back as stored. The last
 * test reaches the Unity and C++ listener setters by reflection and checks the messages sent to
 * UnityPlayer and NativeHost.
 */
package com.prilatec.sdk.userinfo.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.NativeHost;

@RunWith(RobolectricTestRunner.class)
public class GoogleGDPRConsentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private final GoogleGDPRListener recorder = new GoogleGDPRListener() {
        public void onConsentInfoUpdateSuccess() { events.add("infoUpdated"); }
        public void onConsentInfoUpdateFailure(FormError e) { events.add("infoFailed"); }
        public void onConsentFormLoadSuccess() { events.add("formLoaded"); }
        public void onConsentFormLoadFailure(FormError e) { events.add("formFailed " + e.getErrorCode()); }
        // A dismissal with no error is recorded as dismissed null, because Java string
        // concatenation writes a null reference as null.
        public void onConsentFormDismissed(FormError e) { events.add("dismissed " + e); }
    };

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Outside the EEA the flow ends with the form load failure and no dismissal, as the out-of-EEA
     * test expects.
     */
    private static void runFlow(GoogleGDPRConsent consent, boolean inEu) {
        consent.setDebug("test-device-hash", inEu);
        consent.requestConsentInfoUpdate();
        idle();
        consent.loadForm();
        idle();
        if (consent.isConsentFormAvailable()) {
            consent.showForm();
            idle();
        }
    }

    @Test
    public void insideTheEeaTheFormObtainsConsentAndResetClearsIt() {
        GoogleGDPRConsent consent = GoogleGDPRConsent.getInstance(activity);
        consent.setListener(recorder);
        consent.setDebug("test-device-hash", true);
        consent.requestConsentInfoUpdate();
        idle();
        // UMP's REQUIRED (2) reads as the class's own REQUIRED (1).
        assertEquals(GoogleGDPRConsent.ConsentStatus.REQUIRED, consent.getConsentStatus());
        assertTrue(consent.isConsentFormAvailable());
        consent.loadForm();
        idle();
        consent.showForm();
        idle();

        assertEquals(Arrays.asList("infoUpdated", "formLoaded", "dismissed null"), events);
        assertEquals(GoogleGDPRConsent.ConsentStatus.OBTAINED, consent.getConsentStatus());
        // A new Consent reads back what the flow stored, not state held by the consent object.
        Consent stored = new Consent(activity);
        assertTrue(stored.isConsentObtain());
        assertEquals(Consent.GDPRConsentStatus.YES, stored.getGdprConsent());

        consent.reset();
        assertEquals(GoogleGDPRConsent.ConsentStatus.UNKNOWN, consent.getConsentStatus());
        assertFalse(new Consent(activity).isConsentObtain());
    }

    @Test
    public void insideTheEeaAUserWhoDeclinesOnTheFormGivesConsentNo() {
        GoogleGDPRConsent consent = new GoogleGDPRConsent(activity);
        consent.setListener(recorder);
        ConsentForm.decline();
        runFlow(consent, true);

        assertEquals(Arrays.asList("infoUpdated", "formLoaded", "dismissed null"), events);
        // OBTAINED only says that the form was answered; the answer itself, NO here, is in the
        // stored GDPR consent.
        assertEquals(GoogleGDPRConsent.ConsentStatus.OBTAINED, consent.getConsentStatus());
        assertEquals(Consent.GDPRConsentStatus.NO, new Consent(activity).getGdprConsent());
    }

    @Test
    public void outsideTheEeaConsentIsNotRequiredAndNoFormLoads() {
        GoogleGDPRConsent consent = new GoogleGDPRConsent(activity);
        consent.setListener(recorder);
        runFlow(consent, false);

        assertEquals(GoogleGDPRConsent.ConsentStatus.NOT_REQUIRED, consent.getConsentStatus());
        // Code 3 is the form load failure; the C++ message in the last test shows it as No
        // available form can be built. Nothing is stored as obtained.
        assertEquals(Arrays.asList("infoUpdated", "formFailed 3"), events);
        assertFalse(new Consent(activity).isConsentObtain());
    }

    @Test
    public void unityAndCppGamesGetTheEventsThroughTheirHosts() throws Exception {
        GoogleGDPRConsent consent = new GoogleGDPRConsent(activity);
        Method unity = GoogleGDPRConsent.class.getDeclaredMethod("setListenerForUnity");
        unity.setAccessible(true);
        unity.invoke(consent);
        // Cleared after the listener is set, so the list holds only the three messages from the
        // flow.
        UnityPlayer.sentMessages.clear();
        runFlow(consent, true);
        assertEquals(Arrays.asList("BidmadManager.onConsentInfoUpdateSuccess()",
                "BidmadManager.onConsentFormLoadSuccess()",
                "BidmadManager.onConsentFormDismissed(FormError Instance is Null)"), UnityPlayer.sentMessages);

        NativeHost.load();
        // reset comes before the second flow so that it starts from UNKNOWN rather than from the
        // status the first flow left.
        consent.reset();
        Method cpp = GoogleGDPRConsent.class.getDeclaredMethod("setListenerForCpp");
        cpp.setAccessible(true);
        cpp.invoke(consent);
        NativeHost.calls.clear();
        runFlow(consent, false);
        assertEquals(Arrays.asList("onConsentInfoUpdateSuccessCb()",
                "onConsentFormLoadFailureCb(Error [Message : No available form can be built.][Code : 3])"), NativeHost.calls);
    }
}
