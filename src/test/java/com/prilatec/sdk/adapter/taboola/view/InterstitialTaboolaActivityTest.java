/*
 * Checks the interstitial activity that shows an ad view and a close listener, both stored
 * statically under the key passed in the "listener_key" extra. Both must be registered before
 * launch. The activity places the view in its container, ignores the back button, finishes when
 * the close button is pressed, and calls the listener once on destroy rather than on finish.
 * Without a stored view it finishes at once, and the listener is still called when it is
 * destroyed.
 */
package com.prilatec.sdk.adapter.taboola.view;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilatec.sdk.adapter.taboola.InterstitialTaboolaListener;
import com.prilatec.sdk.adapter.taboola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTaboolaActivityTest {
    /**
     * Counts listener calls; the lambda works because the listener has a single method.
     */
    private int closes = 0;
    private final InterstitialTaboolaListener listener = () -> closes++;

    private ActivityController<InterstitialTaboolaActivity> start(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialTaboolaActivity.class)
                .putExtra("listener_key", key);
        // setup takes the activity through create, start and resume, so the view is already
        // attached when start returns.
        return Robolectric.buildActivity(InterstitialTaboolaActivity.class, intent).setup();
    }

    @Test
    public void showsAdViewAndClosesByButton() {
        RelativeLayout adView = new RelativeLayout(RuntimeEnvironment.getApplication());
        InterstitialTaboolaActivity.setAdView("k1", adView);
        InterstitialTaboolaActivity.setListener("k1", listener);
        ActivityController<InterstitialTaboolaActivity> controller = start("k1");
        InterstitialTaboolaActivity activity = controller.get();

        LinearLayout container = activity.findViewById(R.id.taboola_intersitial_container);
        assertSame(container, adView.getParent());
        // Back press must not finish the activity; only the close button does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.taboola_close).performClick());
        assertTrue(activity.isFinishing());
        // Finishing alone does not notify the listener; destroying does, exactly once.
        assertEquals(0, closes);
        controller.pause().stop().destroy();
        assertEquals(1, closes);
    }

    @Test
    public void finishesAtOnceWhenNoAdViewIsStoredUnderTheKey() {
        InterstitialTaboolaActivity.setListener("k2", listener);
        ActivityController<InterstitialTaboolaActivity> controller = start("k2");

        // No view is stored under k2, so the activity finishes during setup.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, closes);
    }
}
