/*
 * Base class for the networks' native adapters. It keeps the module, the entry, the module's
 * Activity as its context, and the app's container. The view arguments and the ARPM entry are
 * accepted but not stored. onDestroy does nothing unless a subclass overrides it.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * A network's native-ad adapter. NativeAdModule creates it by reflection with this constructor's
 * arguments and calls loadAd(); the adapter puts the module's inner container, holding the ad, into
 * adLayout (the app's container) and reports through loadSuccess, loadFailed and onClicked. The
 * module hands no separate icon, title, text, image or button views (they are null).
 */
public abstract class NativeAdBidmad {
    protected NativeAdModule mNativeAd;
    protected AdEntry mAdEntry;
    protected Context mContext;
    protected ViewGroup mLayout;

    /**
     * This parameter list must match, in order, the classes that NativeAdModule passes to
     * Reflection.getConstructor; otherwise the lookup fails and the entry counts as failed.
     */
    public NativeAdBidmad(NativeAdModule nativeAdModule, AdEntry adEntry, ViewGroup adLayout, ImageView iconView, TextView titleView,
                          TextView contextView, ImageView innerImage, Button cta, ARPMEntry arpmEntry) {
        this.mNativeAd = nativeAdModule;
        this.mAdEntry = adEntry;
        // mActivity is package-private in NativeAdModule and can be read here because both classes
        // share the package.
        this.mContext = nativeAdModule.mActivity;
        this.mLayout = adLayout;
    }

    public abstract void loadAd();

    public void onDestroy() {
    }
}
