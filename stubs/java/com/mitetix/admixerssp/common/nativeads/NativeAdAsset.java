/*
 * Stand-in for the Admixer SDK's native ad asset: the served native ad JSON, read by AssetParser.
 * Keys: "title", "description", "cta", "advertiser", "icon" and "mainImage" (image URLs), "vast"
 * (a VAST document), and the maps "privacy" ({"imageurl", "clickurl"}), "link" (landing URLs),
 * "clickTrackers" and "eventTrackers" (impression tracker URLs).
 */
package com.mitetix.admixerssp.common.nativeads;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdAsset {
    private final String mTitle;
    private final String mDescription;
    private final String mCta;
    private final String mAdvertiser;
    private final String mIconImage;
    private final String mMainImage;
    private String mVideoVAST;
    private final Map<String, String> mPrivacy;
    private final Map<String, String> mLink;
    private final Map<String, String> mClickTrackers;
    private final Map<String, String> mEventTrackers;

    public NativeAdAsset(JSONObject json) {
        mTitle = json.optString("title", null);
        mDescription = json.optString("description", null);
        mCta = json.optString("cta", null);
        mAdvertiser = json.optString("advertiser", null);
        mIconImage = json.optString("icon", null);
        mMainImage = json.optString("mainImage", null);
        mVideoVAST = json.optString("vast", null);
        mPrivacy = map(json.optJSONObject("privacy"));
        mLink = map(json.optJSONObject("link"));
        mClickTrackers = map(json.optJSONObject("clickTrackers"));
        mEventTrackers = map(json.optJSONObject("eventTrackers"));
    }

    private static Map<String, String> map(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCta() {
        return mCta;
    }

    public String getAdvertiser() {
        return mAdvertiser;
    }

    public String getIconImage() {
        return mIconImage;
    }

    public String getMainImage() {
        return mMainImage;
    }

    public String getVideoVAST() {
        return mVideoVAST;
    }

    public void setVideoVAST(String videoVAST) {
        mVideoVAST = videoVAST;
    }

    public Map<String, String> getPrivacy() {
        return mPrivacy;
    }

    public Map<String, String> getLink() {
        return mLink;
    }

    public Map<String, String> getClickTrackers() {
        return mClickTrackers;
    }

    public Map<String, String> getEventTrackers() {
        return mEventTrackers;
    }
}
