/*
 * Makes the example Activity its own LifecycleOwner by means of a small hand-written Lifecycle.
 * Each Activity callback moves that Lifecycle to a new state, which then calls the matching method
 * on every DefaultLifecycleObserver. Upward moves happen after super and downward moves before it,
 * so observers hear of create, start and resume after the Activity has handled them, and of pause,
 * stop and destroy before.
 */
package com.prilatec.example;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * The example app's Activity. It is a LifecycleOwner, as an app's Activity must be for the Admixer
 * adapters: its Lifecycle follows the Activity's callbacks and tells DefaultLifecycleObservers of
 * them. The tests use it as their app Activity too.
 */
public class LifecycleActivity extends Activity implements LifecycleOwner {
    /**
     * Starts at INITIALIZED and stays there until onCreate.
     */
    private final ActivityLifecycle mLifecycle = new ActivityLifecycle();

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.moveTo(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.moveTo(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.moveTo(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        mLifecycle.moveTo(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycle.moveTo(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycle.moveTo(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    private final class ActivityLifecycle extends Lifecycle {
        /**
         * addObserver does not replay past moves, so an observer added while RESUMED hears nothing
         * until the next move.
         */
        private final List<LifecycleObserver> mObservers = new ArrayList<>();
        private State mState = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            mObservers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            mObservers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return mState;
        }

        void moveTo(State state) {
            // The direction is judged against the previous state using androidx's State order
            // (DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED). For example, RESUMED to STARTED
            // is downward and gives onPause, while CREATED to STARTED is upward and gives onStart.
            boolean up = state.compareTo(mState) > 0;
            mState = state;
            LifecycleOwner owner = LifecycleActivity.this;
            // Iterating a copy lets an observer add or remove observers from inside its callback
            // without a ConcurrentModificationException.
            for (LifecycleObserver o : new ArrayList<>(mObservers)) {
                // Observers that are not DefaultLifecycleObserver are kept but never called.
                if (!(o instanceof DefaultLifecycleObserver)) {
                    continue;
                }
                DefaultLifecycleObserver observer = (DefaultLifecycleObserver) o;
                switch (state) {
                    case CREATED: if (up) observer.onCreate(owner); else observer.onStop(owner); break;
                    case STARTED: if (up) observer.onStart(owner); else observer.onPause(owner); break;
                    // RESUMED is only ever reached going up and DESTROYED only going down, so
                    // these cases skip the direction check.
                    case RESUMED: observer.onResume(owner); break;
                    case DESTROYED: observer.onDestroy(owner); break;
                    default: break;
                }
            }
        }
    }
}
