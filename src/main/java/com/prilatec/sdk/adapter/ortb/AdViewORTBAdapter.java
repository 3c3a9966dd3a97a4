/*
 * Shows a bid-based banner inside a WebView. loadAd posts a bid request through ORTBRequest,
 * stores the first bid's markup and price with the response's domain and network fields, and
 * builds a video or script WebView depending on the response's video type. Each builder loads a
 * bundled HTML page, exposes a bridge object to its JavaScript as "Android", and passes the markup
 * to the bridge once the page finishes loading. Link navigation inside the page is taken over and
 * opened outside the ad, with clicks reported through the bridge. Lifecycle calls are forwarded to
 * the bridge once it exists.
 */
package com.prilatec.sdk.adapter.ortb;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import org.json.JSONObject;

public class AdViewORTBAdapter extends AdViewBidmad {

    private WebView webview = null;

    /**
     * These bid values are filled from the response before a WebView is built; the builders read
     * them for the log manager and the bridge init.
     */
    private String adm = null;
    private String domain = null;
    private String price = null;
    private String netIdx = null;
    private String netName = null;

    /**
     * Created by whichever builder runs, so it stays null until a bid arrives; the lifecycle
     * methods check for that.
     */
    private ORTBWebAppInterface webBridge = null;

    public AdViewORTBAdapter(AdViewModule adview, AdEntry adinfo, ARPMEntry arpmEntry) {
        super(adview, adinfo, arpmEntry);
    }

    @Override
    public void loadAd() {

        try {

            // The callbacks run on the main thread, as set in ORTBRequest, which WebView
            // construction requires.
            new ORTBRequest().requestAd(adEntry).subscribe(response -> {

                // Only the first bid of the first seatbid is used.
                JSONObject bid = response.getJSONArray("seatbid")
                        .getJSONObject(0)
                        .getJSONArray("bid")
                        .getJSONObject(0);

                domain = response.getString("domain");
                netIdx = response.getString("netIdx");
                netName = response.getString("netName");
                price = bid.getString("price");
                adm = bid.getString("adm");

                // The key is read exactly as "vidoeType"; only a VAST value selects the video
                // view, and any other value selects the script view.
                if(ORTBAdType.TYPE_VAST.getName().equals(response.getString("vidoeType"))){
                    initORTBVideoAdView();
                } else {
                    initORTBScriptAdView();
                }
                },
                error -> {
                    if(error instanceof NullPointerException) {
                        LogUtil.write_Log(ORTBAdapter.TAG, "server error ::: " + error.getMessage());
                        new BMAdError(301).printMsg(ORTBAdapter.TAG, error.getMessage());
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    } else {
                        LogUtil.write_Log(ORTBAdapter.TAG, "load error ::: " + error.getMessage());

                        // ORTBRequest throws with the HTTP status as the message, so "204" (no
                        // content) becomes a no-fill; any other status or error is a general
                        // failure.
                        if("204".equals(error.getMessage())) {
                            new BMAdError(111).printMsg(ORTBAdapter.TAG, error.getMessage());
                            mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                        } else {
                            new BMAdError(301).printMsg(ORTBAdapter.TAG, error.getMessage());
                            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        }
                    }
                });

        } catch (Exception e) {
            // Only catches exceptions raised while building and subscribing; errors from the
            // request itself arrive in the error callback instead.
            new BMAdError(300).printMsg(ORTBAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private void initORTBScriptAdView() {

        webview = new WebView(mAdview.getContext());

        // dp --> px
        int width = (int) (Integer.parseInt(adEntry.getWidth()) * mAdview.getContext().getResources().getDisplayMetrics(). density);
        int height = (int) (Integer.parseInt(adEntry.getHeight()) * mAdview.getContext().getResources().getDisplayMetrics().density);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        webview.setLayoutParams(layoutParams);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels every navigation inside the WebView; the URL is opened
                // externally, and a click is reported only if that launch succeeded.
                if (landingAction(request.getUrl().toString())) {
                    webBridge.onClick();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The markup is handed over only after the bundled page has loaded.
                webBridge.init(adm);
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);   // 컨텐츠가 웹뷰보다 클경우 스크린 크기에 맞게 조정
        webview.getSettings().setUseWideViewPort(true);        // 큰 페이지 대응
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false); // 광고 마크업의 로컬 파일 읽기 차단
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false); // 광고 마크업의 교차 출처 접근 차단
        // The log manager takes the bid values stored by loadAd, so they must be set before this
        // builder runs.
        ORTBLogManager logSender = new ORTBLogManager(adEntry, domain, price, netIdx, netName);
        webBridge = new ORTBWebScriptInterface(webview, mAdview, adEntry, logSender);
        // The page's JavaScript reaches the bridge under the name "Android".
        webview.addJavascriptInterface(webBridge,"Android");
        webview.loadUrl("file:///android_asset/ortb_script_banner_view.html");
    }

    /**
     * Same setup as the script view, except for the bridge class and the bundled page.
     */
    private void initORTBVideoAdView() {

        webview = new WebView(mAdview.getContext());

        // dp --> px
        int width = (int) (Integer.parseInt(adEntry.getWidth()) * mAdview.getContext().getResources().getDisplayMetrics(). density);
        int height = (int) (Integer.parseInt(adEntry.getHeight()) * mAdview.getContext().getResources().getDisplayMetrics().density);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        webview.setLayoutParams(layoutParams);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (landingAction(request.getUrl().toString())) {
                    webBridge.onClick();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webBridge.init(adm);
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setLoadWithOverviewMode(true);  // 컨텐츠가 웹뷰보다 클경우 스크린 크기에 맞게 조정
        webview.getSettings().setUseWideViewPort(true);       // 큰 페이지 대응
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false); // 광고 마크업의 로컬 파일 읽기 차단
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false); // 광고 마크업의 교차 출처 접근 차단
        ORTBLogManager logSender = new ORTBLogManager(adEntry, domain, price, netIdx, netName);
        webBridge = new ORTBWebVastVideoInterface(webview, mAdview, adEntry, logSender);
        webview.addJavascriptInterface(webBridge,"Android");
        webview.loadUrl("file:///android_asset/ortb_video_banner_view.html");
    }

    /**
     * Opens a URL outside the ad and returns whether an activity was started; any exception, such
     * as an unparsable intent URI or no activity to handle it, returns false.
     */
    private boolean landingAction(String url){
        try {
            Intent intent;

            if(url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The browsable category is added and the component and selector are cleared, so
                // the link can only reach activities that accept browsable intents and cannot name
                // a specific component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                ResolveInfo resolveInfo = mAdview.getContext().getPackageManager().resolveActivity(intent, 0);
                // When nothing resolves, the fallback URL is used first, then a store page for the
                // intent's package; if neither exists, the original intent is started as it is.
                if(resolveInfo == null) {
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    String packageName = intent.getPackage();
                    if(fallbackUrl != null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                    } else if(packageName != null){
                        // 다른 앱 설치 X
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
                    }
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // NEW_TASK is needed when starting an activity from a context that may not be an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAdview.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        if(webBridge != null) {
            webBridge.resume();
        }
    }

    @Override
    public void onPause() {
        if(webBridge != null) {
            webBridge.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Only the bridge is destroyed here; the webview field is left as it is.
        if(webBridge != null) {
            webBridge.destroy();
        }
    }

}
