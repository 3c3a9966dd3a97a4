/*
 * Stand-in for the Admixer SDK's native view binder: the app's layout for a native ad and the ids
 * of the views in it that the ad fills. An id left unset (0) finds no view.
 */
package com.mitetix.admixerssp.common.nativeads;

public class NativeAdViewBinder {
    private final int mLayoutId;
    private int mTitleId;
    private int mDescriptionId;
    private int mCtaId;
    private int mAdvertiserId;
    private int mIconImageId;
    private int mMainViewId;

    private NativeAdViewBinder(int layoutId) {
        mLayoutId = layoutId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public int getDescriptionId() {
        return mDescriptionId;
    }

    public int getCtaId() {
        return mCtaId;
    }

    public int getAdvertiserId() {
        return mAdvertiserId;
    }

    public int getIconImageId() {
        return mIconImageId;
    }

    /** The id of a NativeMainAdView, which shows the main image or the video. */
    public int getMainViewId() {
        return mMainViewId;
    }

    public static class Builder {
        private final NativeAdViewBinder mBinder;

        public Builder(int layoutId) {
            mBinder = new NativeAdViewBinder(layoutId);
        }

        public Builder setTitleId(int id) {
            mBinder.mTitleId = id;
            return this;
        }

        public Builder setDescriptionId(int id) {
            mBinder.mDescriptionId = id;
            return this;
        }

        public Builder setCtaId(int id) {
            mBinder.mCtaId = id;
            return this;
        }

        public Builder setAdvertiserId(int id) {
            mBinder.mAdvertiserId = id;
            return this;
        }

        public Builder setIconImageId(int id) {
            mBinder.mIconImageId = id;
            return this;
        }

        public Builder setMainViewId(int id) {
            mBinder.mMainViewId = id;
            return this;
        }

        public NativeAdViewBinder build() {
            return mBinder;
        }
    }
}
