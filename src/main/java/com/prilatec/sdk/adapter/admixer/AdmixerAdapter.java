/*
 * Registers the Admixer network with the mediation layer and initializes the Admixer SDK from
 * server configuration. init records an AdapterEntry under TAG in adaptedMap, which getSdkVersion
 * later reads, and then starts a background fetch of ad unit settings. The fetched units are
 * grouped by media key. On a non-empty result the SDK is initialized and the static isInitialize
 * flag is set; the banner and interstitial adapters check this flag before every load.
 */
package com.prilatec.sdk.adapter.admixer;

import android.content.Context;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;
import com.prilatec.sdk.defined.ApiUrl;
import com.mitetix.admixerssp.common.AdMixer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmixerAdapter extends Adapter {
    /**
     * Shared by every adapter in the process and written from an io thread when the configuration
     * fetch finishes; it stays false until then.
     */
    public static boolean isInitialize = false;
    public static final String TAG = "6b7647ea-b1c7-11ed-b4f4-026864a21938";

    private Context mContext = null;


    public AdmixerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void init() {
        super.init();
        // The literal is non-empty, so registration and SDK setup always run.
        if (!"1.0.9.0".isEmpty()) {
            AdapterEntry adapterEntry = new AdapterEntry();
            adapterEntry.setName(ReflectionFactor.ClassNameNetwork.ADMIXER.VALUE);
            adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ADMIXER.name().toLowerCase());
            adapterEntry.setVersion("1.0.9.0");
            adaptedMap.put(TAG, adapterEntry);
            intiSDK();
        }
    }

    private void intiSDK() {
        try {

            // Fetching and parsing run on an io scheduler, so the network call stays off the
            // caller's thread.
            Observable.fromCallable(() -> {
                Map<String, ArrayList<String>> adUnitPriorityMap = new HashMap<>();
                try {

                    LogUtil.write_Log(TAG, "init enter : ");
                    JSONArray adunitConfigJsonArray = ConnectionUtil.getJSONArrayFromUrl(ConnectionUtil.makeUrl(ApiUrl.getUrl("MiteTixInit"), ApiUrl.getDomain()));

                    // A null response and any parse error are both caught below, so the callable
                    // still returns the map, possibly empty or holding only the entries parsed
                    // before the error.
                    if (adunitConfigJsonArray == null) {
                        throw new Exception("MiteTix ad unit null");
                    }
                    for (int i = 0; i < adunitConfigJsonArray.length(); i++) {
                        JSONObject adUnitEntity = adunitConfigJsonArray.getJSONObject(i);
                        String mediaKey = adUnitEntity.getString("mediaKey");
                        String adUnit = adUnitEntity.getString("adunit");
                        // Units keep their response order within each media key; for example,
                        // entries (A,u1), (B,u2), (A,u3) give A→[u1,u3] and B→[u2].
                        ArrayList<String> adUnitList = adUnitPriorityMap.get(mediaKey);
                        if (adUnitList == null) adUnitList = new ArrayList<>();
                        adUnitList.add(adUnit);
                        adUnitPriorityMap.put(mediaKey, adUnitList);
                    }
                } catch (Exception e) {
                    LogUtil.write_Log(TAG, "BaseAuthTask parsing error : " + e.getMessage());
                }
                return adUnitPriorityMap;

            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(adUnitPriorityMap -> {
                        // An empty map, whether from no data or a failed fetch, leaves the SDK
                        // uninitialized and the flag false.
                        if (adUnitPriorityMap.size() > 0) {
                            // Only one media key is used; with several, it is whichever the
                            // HashMap iterator yields first, not necessarily the first in the
                            // response.
                            String admixerMediaKey = adUnitPriorityMap.keySet().iterator().next();
                            ArrayList<String> adUnitPriorityList = adUnitPriorityMap.get(admixerMediaKey);
                            AdMixer.getInstance().initialize(mContext, admixerMediaKey, adUnitPriorityList);
                            isInitialize = true;
                        } else {
                            isInitialize = false;
                        }
                        LogUtil.write_Log(TAG, "init end : " + isInitialize);
                    }, throwable -> {
                        LogUtil.write_Log(TAG, "BaseAuthTask error : " + throwable.toString());
                        isInitialize = false;
                    });
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    protected String getSdkVersion() {
        // Throws NullPointerException if init has not yet registered the entry.
        return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
    }

}
