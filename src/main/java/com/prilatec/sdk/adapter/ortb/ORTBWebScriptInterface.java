/*
 * Adds nothing to the base bridge: the page handles the scripts itself, so rendering, answers,
 * clicks and lifecycle all come straight from ORTBWebAppInterface.
 */
package com.prilatec.sdk.adapter.ortb;

import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.AdViewModule;

/**
 * The bridge of a script banner: ortb_script_banner_view.html inserts the bid's markup, runs its
 * scripts and answers once they have loaded.
 */
public class ORTBWebScriptInterface extends ORTBWebAppInterface {

    public ORTBWebScriptInterface(WebView webView, AdViewModule adview, AdEntry adEntry, ORTBLogManager logManager) {
        super(webView, adview, adEntry, logManager);
    }
}
