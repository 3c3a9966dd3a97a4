/*
 * Stand-in for the Admixer SDK's monitoring report, made by its builder: what failed, for which
 * media key and ad unit, on which device and app. toJson() is the body posted to the monitoring URL.
 */
package com.mitetix.admixerssp.common.core;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingRequest {
    private final JSONObject mJson;

    private TrackingRequest(JSONObject json) {
        mJson = json;
    }

    public JSONObject toJson() {
        return mJson;
    }

    public static class TrackingRequestBuilder {
        private final JSONObject mJson = new JSONObject();

        public TrackingRequestBuilder(String mediaKey, String adUnitId) {
            put("media_key", mediaKey);
            put("adunit_id", adUnitId);
        }

        public TrackingRequestBuilder setAdType(String adType) {
            return put("adtype", adType);
        }

        public TrackingRequestBuilder setExtraInfo(String extraInfo) {
            return put("extra_info", extraInfo);
        }

        public TrackingRequestBuilder setDeviceInfo(JSONObject deviceInfo) {
            return put("device", deviceInfo);
        }

        public TrackingRequestBuilder setAppName(String appName) {
            return put("app_name", appName);
        }

        public TrackingRequestBuilder setAppVersion(String appVersion) {
            return put("app_version", appVersion);
        }

        public TrackingRequestBuilder setErrorMessage(String errorMessage) {
            return put("error_message", errorMessage);
        }

        public TrackingRequestBuilder setData(String data) {
            return put("data", data);
        }

        public TrackingRequest build() {
            return new TrackingRequest(mJson);
        }

        private TrackingRequestBuilder put(String key, Object value) {
            try {
                mJson.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
