/*
 * Lets tests block on SDK work done on other threads while idling the Robolectric main looper,
 * which does not run on its own, so that posted callbacks get delivered. until polls the condition
 * every 10 ms for up to 15 seconds, idling the looper on each pass and once more after success.
 * started and served wrap the SDK's auth task and waterfall task, capture the callback's value in
 * an AtomicReference, and return it once until sees it set.
 */
package com.prilatec.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.defined.ADS;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Waits for background work, running the main looper meanwhile. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // A wall-clock deadline, so a condition that never holds fails the test after 15 seconds
        // instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // This last idle runs tasks posted while the condition became true, so callbacks queued
        // next to the awaited one are delivered before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the SDK with the app key, as an app does, and returns the outcome. */
    public static boolean started(Context context, String appKey) {
        // null means no answer yet, so a callback that passed null would leave until waiting until
        // it times out.
        AtomicReference<Boolean> status = new AtomicReference<>();
        new BaseAuthTask(context, appKey, status::set).execute();
        until(() -> status.get() != null);
        return status.get();
    }

    /** The zone's waterfall as the server serves it; a failed request fails the test. */
    public static List<AdEntry> served(ADS.ADTYPE type, String zone, Context context) {
        AtomicReference<List<AdEntry>> list = new AtomicReference<>();
        new DataParsingTask(type.getName(), new AdEntry(zone), context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                list.set(adList);
            }

            @Override
            public void fail(String msg) {
                // The AssertionError is thrown inside the task's callback; list stays null, so if
                // the error does not reach the test thread, until times out after 15 seconds.
                throw new AssertionError(msg);
            }
        }).start();
        until(() -> list.get() != null);
        return list.get();
    }
}
