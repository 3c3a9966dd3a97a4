/*
 * Runs on its own thread once started. It POSTs the request entry's zone id, country and version,
 * along with the ad type, to the serving endpoint. Each element of the reply's "entries" array
 * becomes an AdEntry stamped with the request's fields, and the list or an error message is posted
 * to the callback on the main looper. Any failure ends in fail rather than complete, whether a
 * non-200 status, a missing "entries" array or a network error, and exactly one of the two runs
 * per task.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.defined.ApiUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for a zone's waterfall of one ad type. The callback runs on the main thread.
 */
public class DataParsingTask extends Thread {
    public interface DataParsingTaskCallback {
        void complete(List<AdEntry> adList);

        void fail(String msg);
    }

    private final String mAdType;
    private final AdEntry mRequest;
    private final Context mContext;
    private final DataParsingTaskCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DataParsingTask(String adType, AdEntry request, Context context, DataParsingTaskCallback callback) {
        mAdType = adType;
        mRequest = request;
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("zoneid", mRequest.getZoneid());
            body.put("adType", mAdType);
            body.put("country", mRequest.getCountry());
            body.put("obhversion", mRequest.getObhversion());

            JSONObject result = ConnectionUtil.callApiForPost(ConnectionUtil.makeUrl(ApiUrl.getUrl("ServingData"), ApiUrl.getDomain()), body);
            // callApiForPost adds statusCode itself, so it is always present here; a non-200
            // reply's "error" field, when present, becomes the failure message.
            int statusCode = result.getInt("statusCode");
            if (statusCode != 200) {
                throw new Exception(result.optString("error", "status " + statusCode));
            }

            // Every entry of one answer shares a request id, the device's ad id and the request's
            // version; its weight order is its index in the list.
            String ssid = UUID.randomUUID().toString();
            String adid = ARPMLabel.getAdid(mContext);
            JSONArray entries = result.getJSONArray("entries");
            List<AdEntry> adList = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                AdEntry entry = new AdEntry(entries.getJSONObject(i));
                entry.setZoneid(mRequest.getZoneid());
                entry.setSsid(ssid);
                entry.setAdid(adid);
                entry.setObhversion(mRequest.getObhversion());
                entry.setCountry(mRequest.getCountry());
                // With three entries the weight orders are 0, 1 and 2, which AdViewModule later
                // uses as list indices when it moves through the waterfall.
                entry.setWeightorder(i);
                adList.add(entry);
            }
            mMainHandler.post(() -> mCallback.complete(adList));
        } catch (Exception e) {
            LogUtil.write_Log("", "DataParsingTask error : " + e);
            // Some exceptions carry no message, so their toString is used instead and fail never
            // receives null.
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            mMainHandler.post(() -> mCallback.fail(msg));
        }
    }
}
