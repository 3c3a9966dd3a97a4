/*
 * Shared by the full-screen ad stand-ins in stubs/: the one ad on screen. It plays for DURATION_MS
 * and then ends as completed, unless the run skips it first; a run taps it with click().
 */
package standin;

import android.os.Handler;
import android.os.Looper;

public final class ShowingAd {
    /** What the showing ad reports to its network's stand-in. */
    public interface Callbacks {
        void onClick();

        void onEnd(boolean skipped);
    }

    /**
     * Every ad plays exactly this long, whatever its creative's length.
     */
    public static final long DURATION_MS = 5000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sComplete = () -> end(false);
    private static Callbacks sShowing;

    private ShowingAd() {
    }

    public static void show(Callbacks callbacks) {
        sShowing = callbacks;
        sHandler.postDelayed(sComplete, DURATION_MS);
    }

    public static boolean isShowing() {
        return sShowing != null;
    }

    /** The user taps the ad. */
    public static void click() {
        // A tap only reports onClick: the ad keeps playing and no landing page is opened.
        if (sShowing != null) {
            sShowing.onClick();
        }
    }

    /** The user closes the ad before it has played to the end. */
    public static void skip() {
        sHandler.removeCallbacks(sComplete);
        end(true);
    }

    private static void end(boolean skipped) {
        Callbacks callbacks = sShowing;
        sShowing = null;
        if (callbacks != null) {
            callbacks.onEnd(skipped);
        }
    }
}
