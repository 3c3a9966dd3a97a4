/*
 * Stand-in for the AdPopcorn SSP SDK's native ad view, the root of the app's native layout. No
 * network: a placement fills unless SSPErrorCode.forPlacement refuses it, or the binder's view is
 * missing (INVALID_PARAMETER). A fill shows in the bound view, and performClick() on that view
 * reports a click; on screen it reports an impression, taken off screen it reports the ad hidden.
 * Callbacks arrive on the main thread.
 */
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.binder.NAMViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class AdPopcornSSPNativeAd extends RelativeLayout {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private String mPlacementId;
    private NAMViewBinder mBinder;
    private INativeAdEventCallbackListener mListener;
    private boolean mLoaded;

    public AdPopcornSSPNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setNamViewBinder(NAMViewBinder binder) {
        mBinder = binder;
    }

    public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        sHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            View adView = mBinder == null ? null : findViewById(mBinder.nativeAdViewId);
            SSPErrorCode error = adView == null ? new SSPErrorCode(SSPErrorCode.INVALID_PARAMETER, "no view bound") : SSPErrorCode.forPlacement(mPlacementId);
            if (error != null) {
                mListener.onNativeAdLoadFailed(error);
            } else {
                mLoaded = true;
                adView.setBackgroundColor(Color.rgb(0x5B, 0x7D, 0xB1));
                adView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClicked();
                    }
                });
                mListener.onNativeAdLoadSuccess();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoaded && mListener != null) {
            mListener.onImpression();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoaded && mListener != null) {
            mListener.onAdHidden();
        }
    }

    public void destroy() {
        mListener = null;
    }
}
