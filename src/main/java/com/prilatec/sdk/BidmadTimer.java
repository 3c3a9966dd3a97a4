/*
 * Counts down on the main looper with a single Runnable that posts itself again after each tick.
 * start and restartTimer reset the remaining time and replace any pending tick. The tick reports
 * the time left until it reaches zero, then either stops or, in repeat mode, schedules the next
 * round before reporting the finish.
 */
package com.prilatec.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown that ticks every countDownInterval and finishes after millisInFuture, on the main
 * thread. In repeat mode it starts over after each finish.
 */
public abstract class BidmadTimer {
    private final long mMillisInFuture;
    private final long mCountDownInterval;
    /**
     * Bound to the main looper, so the tick and finish callbacks run on the main thread whatever
     * thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mMillisLeft;
    private boolean mRepeat = false;
    private boolean mAllowRestart = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mAllowRestart) {
                // A restart asked for since the last tick counts the whole period again.
                mAllowRestart = false;
                mMillisLeft = mMillisInFuture;
            }
            // With 3000 ms and a 1000 ms interval, ticks report 2000 and 1000 and the finish comes
            // at 3000. With 2500 ms, ticks report 1500 and 500, and the finish comes at 3000 with
            // -500 left.
            mMillisLeft -= mCountDownInterval;
            if (mMillisLeft > 0) {
                onTimerTick(mMillisLeft);
                mHandler.postDelayed(this, mCountDownInterval);
                return;
            }
            // The next round is posted before onTimerFinish runs, so a cancel inside onTimerFinish
            // stops it.
            if (mRepeat) {
                mMillisLeft = mMillisInFuture;
                mHandler.postDelayed(this, mCountDownInterval);
            }
            onTimerFinish();
        }
    };

    public BidmadTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public abstract void onTimerTick(long millisUntilFinished);

    public abstract void onTimerFinish();

    public void setRepeat(boolean repeat) {
        mRepeat = repeat;
    }

    /**
     * When set, the countdown starts over from the full period at its next tick.
     */
    public void setAllowRestart(boolean allowRestart) {
        // The flag is only read inside the tick; start resets the remaining time on its own.
        mAllowRestart = allowRestart;
    }

    public void start() {
        // Cancelling first keeps at most one tick pending, so calling start twice does not double
        // the ticks.
        cancel();
        mMillisLeft = mMillisInFuture;
        mHandler.postDelayed(mTick, mCountDownInterval);
    }

    public void restartTimer() {
        start();
    }

    public void cancel() {
        // Only the pending tick is removed; the remaining time stays as it is until the next start
        // resets it.
        mHandler.removeCallbacks(mTick);
    }
}
