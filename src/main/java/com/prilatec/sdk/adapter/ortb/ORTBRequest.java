/*
 * Performs the bid request. requestAd wraps a POST of the JSON from getAdRequestInfo in an
 * Observable that runs on an IO thread and delivers on the main thread. Any non-200 status in the
 * result becomes an error whose message is the status code. Nothing is sent until the Observable
 * is subscribed.
 */
package com.prilatec.sdk.adapter.ortb;

import android.os.Build;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ORTBRequest {

    public Observable<JSONObject> requestAd(final AdEntry adInfo) {
        return Observable.fromCallable(() -> {
                    String url = String.format("https://bid-server.example/bid/%s", adInfo.getRealzoneid());

                    JSONObject result = ConnectionUtil.callApiForPost(url, getAdRequestInfo(adInfo));
                    // A missing statusCode key makes getInt throw JSONException, which reaches the
                    // subscriber as an error.
                    int statusCode = result.getInt("statusCode");
                    if (statusCode != 200) {
                        LogUtil.write_Log("bidmad", "statusCode : " + statusCode);
                        // The message is the bare code, such as "204", which AdViewORTBAdapter
                        // maps to a no-fill.
                        throw new Exception(String.valueOf(statusCode));
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Builds the body sent to the bid endpoint; the pubid goes out as "type" and the entry price
     * as "bidfloor". A failing put is only logged, so a partly filled object may be sent.
     */
    public JSONObject getAdRequestInfo(AdEntry adInfo){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", adInfo.getAdcode());
            jsonObject.put("type", adInfo.getPubid());
            jsonObject.put("requestId", adInfo.getSsid());
            jsonObject.put("areaIdx", adInfo.getAreaidx());
            jsonObject.put("width", adInfo.getWidth());
            jsonObject.put("height", adInfo.getHeight());
            jsonObject.put("bidfloor", adInfo.getPrice());
            jsonObject.put("device", getDeviceRequest(adInfo));
        } catch (Exception e) {
            LogUtil.write_Log(ORTBAdapter.TAG, e.toString());
        }
        return jsonObject;
    }

    public JSONObject getDeviceRequest(AdEntry adInfo){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("make", Build.MANUFACTURER);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("os", "Android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            // The entry's adid is sent under the ifa key of the device object.
            jsonObject.put("ifa", adInfo.getAdid());
        } catch (Exception e) {
            LogUtil.write_Log(ORTBAdapter.TAG, e.toString());
        }
        return jsonObject;
    }

}
