/*
 * Sends tracking calls for one displayed bid. The constructor fixes the query parameters from the
 * entry and bid values, and sendLog fires a GET for a log type on a new thread, sending the
 * impression type at most once per instance.
 */
package com.prilatec.sdk.adapter.ortb;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ORTBLogManager {
    private Map<String, String> paramMap = null;
    /**
     * Records which log types have been sent; only the impression entry is checked to block
     * repeats.
     */
    private Map<String, Boolean> isFirstCallMap = null;


    ORTBLogManager(AdEntry adInfo, String domain, String price, String netIdx, String netName){
        isFirstCallMap = new HashMap<>();
        paramMap = new HashMap<>();
        paramMap.put("request_id", adInfo.getSsid());
        paramMap.put("adid", adInfo.getAdid());
        paramMap.put("origin_area_idx", adInfo.getRealzoneid());
        paramMap.put("area_idx", adInfo.getAreaidx());
        paramMap.put("domain", domain);
        paramMap.put("net_idx", netIdx);
        paramMap.put("net_name", netName);
        paramMap.put("price", price);
    }

    /**
     * Builds the query string from non-empty values in HashMap order, so parameter order is not
     * fixed, and values are appended as they are. For request_id=r1 and price=0.5 this gives
     * ?request_id=r1&price=0.5 or the reverse.
     */
    private String makeGetParam() {
        String getParam = "";
        try {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                if (value == null || value.isEmpty()) {
                    continue;
                }
                if (getParam.isEmpty()) {
                    getParam += "?" + key + "=" + value;
                } else {
                    getParam += "&" + key + "=" + value;
                }
            }
        } catch(Exception e) {
            LogUtil.write_Log("", "ORTBLogManager makeGetParam error : " + e.toString());
            e.printStackTrace();
        }
        return getParam;
    }

    public void sendLog(final ORTBLogType type) {
       try {
           String key = type.getName();
           // impression 1번만 발생
           if(isFirstCallMap.get(key) != null && ORTBLogType.TYPE_IMPRESSION == type) {
               return;
           }
           isFirstCallMap.put(key, true);
           // Each call starts its own thread, so network I/O stays off the caller's thread and the
           // sends are not ordered.
           new Thread(new Runnable() {
               @Override
               public void run() {
                   String url = String.format("https://bid-server.example/log/%s", (type.getName() + makeGetParam()));
                   ConnectionUtil.callApi(url);
               }
           }).start();
       } catch (Exception e) {
            LogUtil.write_Log("", "ORTBLogManager sendLog error : " + e.toString());
            e.printStackTrace();
       }
    }

}
