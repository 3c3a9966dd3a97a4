/*
 * Shared base of the web-view bridges for ORTB banners. It holds the web view, the owning banner
 * module, the bid's entry and a log manager, and it runs JavaScript in the page. It funnels the
 * page's two possible answers into the module's success or failure path on the main thread. The
 * isDone flag makes the first answer win and lets destroy silence any answer still queued.
 * Subclasses add page-specific behaviour by overriding resume and pause.
 */
package com.prilatec.sdk.adapter.ortb;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.defined.ADS;

import org.json.JSONObject;

/**
 * The bridge between an ORTB banner's page (where it is window.Android) and the banner module.
 * init hands the bid's markup to the page's render(adm); the page answers through onAdLoaded or
 * onAdFailed. Those arrive on the web view's bridge thread, so the module's work is posted to the
 * main thread. Only the first answer counts; the impression log goes once.
 */
public abstract class ORTBWebAppInterface {
    protected final WebView mWebView;
    protected final AdViewModule mAdview;
    protected final AdEntry mAdEntry;
    protected final ORTBLogManager mLogManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the page has answered, or the banner was destroyed.
     */
    private boolean isDone = false;

    protected ORTBWebAppInterface(WebView webView, AdViewModule adview, AdEntry adEntry, ORTBLogManager logManager) {
        mWebView = webView;
        mAdview = adview;
        mAdEntry = adEntry;
        mLogManager = logManager;
    }

    /**
     * Called once the page has loaded: renders the bid's markup in it.
     */
    public void init(String adm) {
        // JSONObject.quote turns the markup into a quoted, escaped string literal, so quotes or
        // line breaks in it cannot break the render call.
        evaluate("render(" + JSONObject.quote(adm) + ")");
    }

    protected void evaluate(String script) {
        // No result callback is passed, so whatever the script returns is discarded.
        mWebView.evaluateJavascript(script, null);
    }

    /**
     * The page rendered the ad: the web view goes into the module and the impression is logged.
     */
    @JavascriptInterface
    public void onAdLoaded() {
        mMainHandler.post(() -> {
            if (!isDone) {
                isDone = true;
                // setPlaceCenter empties the module first, so this web view replaces any earlier
                // banner's view.
                mAdview.addView(mAdview.setPlaceCenter(mWebView, mAdEntry));
                mAdview.loadSuccess(mAdEntry);
                mLogManager.sendLog(ORTBLogType.TYPE_IMPRESSION);
            }
        });
    }

    /**
     * The page could not render the ad: the module tries its next entry.
     */
    @JavascriptInterface
    public void onAdFailed(final String reason) {
        mMainHandler.post(() -> {
            // The reason is logged even for a late answer that isDone then ignores.
            LogUtil.write_Log(ORTBAdapter.TAG, "render failed ::: " + reason);
            if (!isDone) {
                isDone = true;
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdEntry);
            }
        });
    }

    /**
     * A link of the ad was opened (on the main thread).
     */
    public void onClick() {
        mAdview.loadClicked(mAdEntry);
        mLogManager.sendLog(ORTBLogType.TYPE_CLICK);
    }

    public void resume() {
        mWebView.onResume();
    }

    public void pause() {
        mWebView.onPause();
    }

    public void destroy() {
        // isDone is set before the view is detached and destroyed, so a queued onAdLoaded cannot
        // put the destroyed view back into the module or log an impression for it.
        isDone = true;
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }
}
