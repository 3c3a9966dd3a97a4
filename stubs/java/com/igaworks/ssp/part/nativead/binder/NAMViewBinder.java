/* Stand-in for the AdPopcorn SSP SDK's native view binder: the id of the view the ad is shown in. */
package com.igaworks.ssp.part.nativead.binder;

public class NAMViewBinder {
    public final int nativeAdViewId;

    private NAMViewBinder(int viewId) {
        nativeAdViewId = viewId;
    }

    public static class Builder {
        private final int mViewId;

        public Builder(int viewId) {
            mViewId = viewId;
        }

        public NAMViewBinder build() {
            return new NAMViewBinder(mViewId);
        }
    }
}
