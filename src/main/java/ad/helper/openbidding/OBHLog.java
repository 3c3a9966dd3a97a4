/*
 * Writes debug log lines under one shared tag, with the caller's tag in brackets before the
 * message.
 */
package ad.helper.openbidding;

import android.util.Log;

public class OBHLog {
    private static final String LOG_TAG = "OpenBiddingHelper";

    public static void write(String tag, String msg) {
        Log.d(LOG_TAG, "[" + tag + "] " + msg);
    }
}
