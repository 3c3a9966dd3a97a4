/*
 * Stand-in for the Admixer SDK's ad request, made by its builder: the media key, ad unit, ad type
 * and size, the native view binder, and the video settings. The controllers send it to the server
 * as JSON.
 */
package com.mitetix.admixerssp.common.core;

import com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest2 {
    private final String mMediaKey;
    private final String mAdUnitId;
    private final String mAdType;
    private final int mWidth;
    private final int mHeight;
    private NativeAdViewBinder mNativeViewBinder;
    private int mInterstitial;
    private String mVideoType;
    private String mVideoPlacement;
    private boolean mMute;

    private AdRequest2(String mediaKey, String adUnitId, String adType, int width, int height) {
        mMediaKey = mediaKey;
        mAdUnitId = adUnitId;
        mAdType = adType;
        mWidth = width;
        mHeight = height;
    }

    public NativeAdViewBinder getNativeViewBinder() {
        return mNativeViewBinder;
    }

    public String getMediaKey() {
        return mMediaKey;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getAdType() {
        return mAdType;
    }

    /** Extra information for the monitoring log; the builder sets none. */
    public String getExtraInfo() {
        return null;
    }

    /** The request as the server reads it. */
    JSONObject toJson() {
        try {
            JSONObject json = new JSONObject().put("media_key", mMediaKey).put("adunit_id", mAdUnitId)
                    .put("adtype", mAdType).put("width", mWidth).put("height", mHeight);
            if ("video".equals(mAdType)) {
                json.put("isInterstitial", mInterstitial).put("videoType", mVideoType)
                        .put("videoPlacement", mVideoPlacement).put("mute_state", mMute);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class AdRequestBuilder {
        private final AdRequest2 mRequest;

        public AdRequestBuilder(String mediaKey, String adUnitId, String adType, int width, int height) {
            mRequest = new AdRequest2(mediaKey, adUnitId, adType, width, height);
        }

        public AdRequestBuilder setNativeViewBinder(NativeAdViewBinder binder) {
            mRequest.mNativeViewBinder = binder;
            return this;
        }

        public AdRequestBuilder setInterstitial(int interstitial) {
            mRequest.mInterstitial = interstitial;
            return this;
        }

        public AdRequestBuilder setVideoType(String videoType) {
            mRequest.mVideoType = videoType;
            return this;
        }

        public AdRequestBuilder setVideoPlacement(String videoPlacement) {
            mRequest.mVideoPlacement = videoPlacement;
            return this;
        }

        public AdRequestBuilder setMuteState(boolean mute) {
            mRequest.mMute = mute;
            return this;
        }

        public AdRequest2 build() {
            return mRequest;
        }
    }
}
