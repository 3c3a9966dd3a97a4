/*
 * Stand-in for the Admixer SDK's command result: the outcome of an HttpCommand as JSON, with the
 * HTTP status under "status" and the response body under "data".
 */
package com.mitetix.admixerssp.common.core;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandResult {
    private final JSONObject mJsonObject = new JSONObject();

    public CommandResult(int status, String data) {
        try {
            mJsonObject.put("status", status).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }
}
