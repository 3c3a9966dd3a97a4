/*
 * Stand-in for Fyber's ad spot. No network: once the SDK is initialised, a request fills unless
 * its spot id is empty or starts with "nofill" (NO_FILL). The request listener hears on the main
 * thread; a destroyed spot answers nothing.
 */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController mController;
    private RequestListener mRequestListener;
    private boolean mReady = false;
    private boolean mDestroyed = false;

    public void addUnitController(InneractiveUnitController controller) {
        mController = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).setAdSpot(this);
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return mController;
    }

    public void setRequestListener(RequestListener listener) {
        mRequestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String spotId = request.getSpotId();
            if (mDestroyed || mRequestListener == null) {
                return;
            }
            if (!InneractiveAdManager.wasInitialized()) {
                mRequestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (spotId == null || spotId.isEmpty()) {
                mRequestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else if (spotId.startsWith("nofill")) {
                mRequestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                mReady = true;
                mRequestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    /** True once, for the show of the filled ad. */
    boolean takeReady() {
        boolean ready = mReady && !mDestroyed;
        mReady = false;
        return ready;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
    }
}
