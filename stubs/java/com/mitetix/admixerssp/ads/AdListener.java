/* Stand-in for the Admixer SDK's ad listener. */
package com.mitetix.admixerssp.ads;

public interface AdListener {
    void onReceivedAd(String adapterName, Object obj);

    void onFailedToReceiveAd(Object obj, String adapterName, int errorCode, String message);

    void onEventAd(Object obj, AdEvent event);
}
