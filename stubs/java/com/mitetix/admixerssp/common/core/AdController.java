/*
 * Stand-in for the Admixer SDK's ad controller: the part NativeAdController and VideoAdController
 * share. requestAd() posts the request to the server's /admixer/ad through an HttpCommand and,
 * on the main thread, tells the handler handleSingleEvent(1, 0, 0, ad) with the served ad, or
 * handleSingleEvent(1, code, 0, body) with the HTTP status (-1 without an answer) and the server's
 * error.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Rect;

import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.HttpCommand;

import org.json.JSONObject;

abstract class AdController {
    static final String AD_URL = "https://bid-server.example/admixer/ad";

    final Context mContext;
    final AdRequest2 mAdRequest;
    CommandHandler mCommandHandler;
    Rect mAdRect = new Rect();
    private HttpCommand mCommand;

    AdController(Context context, AdRequest2 adRequest) {
        mContext = context;
        mAdRequest = adRequest;
    }

    public void setCommandHandler(CommandHandler handler) {
        mCommandHandler = handler;
    }

    /** The ad's area on screen, in pixels. */
    public void setAdRect(Rect rect) {
        mAdRect = rect;
    }

    public void requestAd() {
        mCommand = new HttpCommand(mContext, this::onResponse);
        mCommand.setUrl(AD_URL);
        mCommand.setMethod("POST");
        mCommand.setBody(mAdRequest.toJson().toString());
        mCommand.execute();
    }

    /** Drops the answer of a request still under way. */
    public void stopAd() {
        mCommand = null;
    }

    /** The request the ad was asked with. */
    public Object getAdInfo() {
        return mAdRequest.toJson();
    }

    private void onResponse(Command command) {
        if (command != mCommand || mCommandHandler == null) {
            return;
        }
        JSONObject result = ((CommandResult) command.getData()).getJsonObject();
        int status = result.optInt("status");
        if (status == 200) {
            onAd(result.optString("data"));
        } else {
            mCommandHandler.handleSingleEvent(1, status, 0, result.optString("data"));
        }
    }

    /** Hands the served ad to the handler. */
    void onAd(String ad) {
        mCommandHandler.handleSingleEvent(1, 0, 0, ad);
    }
}
