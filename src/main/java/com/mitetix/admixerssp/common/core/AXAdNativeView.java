/*
 * Loads one native ad, binds its assets into a layout supplied by the caller's view binder, and
 * reports events to a listener by reflection. The caller uses sendCommand: command 1 sets the
 * listener and command 3 calls loadAd, which builds the request and a NativeAdController. The
 * controller answers through handleSingleEvent, and handleAdResponse parses the response into
 * asset. When the asset carries VAST video, loadVast first follows any wrapper URIs. renderAd then
 * fills the views, and loadImages reports onReceivedAd once every mapped image is ready.
 * dispatchDraw fires impression trackers on the first visible draw, and command 4 resets
 * everything through stopAd.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.command.Command;
import com.mitetix.admixerssp.common.command.HttpCommand;
import com.mitetix.admixerssp.common.nativeads.NativeAdAsset;
import com.mitetix.admixerssp.common.nativeads.NativeAdViewBinder;
import com.mitetix.admixerssp.common.nativeads.NativeMainAdView;
import com.mitetix.admixerssp.common.util.AppInfo;
import com.mitetix.admixerssp.common.util.AssetParser;
import com.mitetix.admixerssp.common.util.DeviceInfo2;
import com.mitetix.admixerssp.common.util.DisplayUtils;
import com.mitetix.admixerssp.common.util.PreferenceUtils;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네이티브 광고 뷰
 */
public class AXAdNativeView extends RelativeLayout implements CommandHandler, View.OnClickListener, Command.OnCommandCompletedListener {

    private Context context;
    /**
     * Any object with a public responseAXEvent(Object, String, Integer, Object) method, called
     * through notifyListener. While it is null, no event is delivered and handleAdResponse drops
     * ad responses.
     */
    private Object listener;
    private AdRequest2 adRequest;
    /**
     * Non-null from a successful loadAd until stopAd, so it blocks a second load. loadVast also
     * compares it to spot answers that arrive after a stop.
     */
    private NativeAdController controller;
    /**
     * Set by handleAdResponse and read later by renderAd, dispatchDraw and onClick, so those run
     * only after a successful parse.
     */
    private NativeAdAsset asset;
    private NativeAdViewBinder viewBinder;
    private ViewGroup container;
    private TextView titleView;
    private TextView descriptionView;
    private Button ctaButton;
    /**
     * Maps each image URL to the ImageView that shows it, and loadImages counts finished loads
     * against its size. Two assets with the same URL share one entry, and the view put last wins.
     */
    private HashMap imageViews;
    private ImageView iconView;
    private TextView advertiserView;
    private NativeMainAdView mainAdView;
    private VideoAdAsset videoAsset;
    /**
     * Raw response text, attached as data to monitoring logs for errors after the parse.
     */
    private String adJson;
    /**
     * Set only when the main view shows VAST video, and passed along with onDisplayedAd.
     */
    private boolean hasVideo;
    /**
     * Keeps dispatchDraw from firing impression trackers more than once per ad.
     */
    private boolean trackersSent;

    private ImageView privacyIconView;

    public AXAdNativeView(Context context) {
        super(context);
    }

    /**
     * 광고 로딩
     */
    private void loadAd(Context context, JSONObject jsonObject) {

        // A controller is still present from an earlier load, so the load is ignored until command
        // 4 stops it.
        if (controller != null) {
            AdMixerLog.d("AdMixer Native Already Loaded");
            return;
        }

        // getString and getInt throw JSONException when media_key, adunit_id, width or height is
        // missing or of the wrong type, which leads to the catch below.
        try {
            // 광고 요청정보
            AdRequest2 adRequest = new AdRequest2
                    .AdRequestBuilder(jsonObject.getString("media_key"), jsonObject.getString("adunit_id"), "native", jsonObject.getInt("width"), jsonObject.getInt("height"))
                    .setNativeViewBinder((NativeAdViewBinder) jsonObject.get("nativeViewBinder"))
                    .build();

            // Both are stored because renderAd reads adRequest for the view binder, and
            // sendMonitoringLog reads both.
            this.context = context;
            this.adRequest = adRequest;

            // 이벤트 리스너 등록
            controller = new NativeAdController(this.context, this.adRequest);
            controller.setCommandHandler(this);
            // The width and height in the JSON are in dp and are converted to pixels for the
            // controller's ad rectangle.
            int width = DisplayUtils.dpToPx(context, jsonObject.getInt("width"));
            int height = DisplayUtils.dpToPx(context, jsonObject.getInt("height"));
            Rect rect = new Rect(0, 0, width, height);
            controller.setAdRect(rect);
            // 광고 요청
            controller.requestAd();

        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Native Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            // The report names what the malformed request holds of its media key and ad unit.
            this.context = context;
            // optString returns an empty string and optInt returns 0 for missing keys, so this
            // build never throws. sendMonitoringLog needs a non-null adRequest.
            this.adRequest = new AdRequest2.AdRequestBuilder(jsonObject.optString("media_key"), jsonObject.optString("adunit_id"), "native", jsonObject.optInt("width"), jsonObject.optInt("height")).build();
            sendMonitoringLog(e.getMessage(), jsonObject.toString());

            // The controller is still null here, so a later command 3 can try again.
            notifyListener("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * 광고 렌더링 처리
     */
    private void renderAd() {
        viewBinder = adRequest.getNativeViewBinder();

        // Inflation needs the layout id from the binder, so a request built without a binder
        // cannot render.
        container = (ViewGroup) View.inflate(context, viewBinder.getLayoutId(), null);

        if (container != null) {
            try {
                imageViews = new HashMap();
                // findViewById returns null for an id the layout lacks, and each view below is
                // skipped when null, so every slot is optional.
                titleView = container.findViewById(viewBinder.getTitleId());
                advertiserView = container.findViewById(viewBinder.getAdvertiserId());
                ctaButton = container.findViewById(viewBinder.getCtaId());
                descriptionView = container.findViewById(viewBinder.getDescriptionId());
                mainAdView = container.findViewById(viewBinder.getMainViewId());
                iconView = container.findViewById(viewBinder.getIconImageId());
                // A new privacy icon is made on every render, with a generated id so it does not
                // clash with ids in the inflated layout.
                privacyIconView = new ImageView(context);
                privacyIconView.setId(View.generateViewId());

                // The container stays hidden until loadImages makes it visible, and because
                // dispatchDraw checks isShown, no impression fires before the images are ready.
                container.setVisibility(GONE);

                // Any view from an earlier render is removed, so only one container is attached.
                removeAllViews();

                addView(container);

                if (iconView != null) {
                    if (!TextUtils.isEmpty(asset.getIconImage())) {
                        iconView.setVisibility(VISIBLE);
                        iconView.setAdjustViewBounds(true);
                        // 이미지뷰와 url 매핑
                        imageViews.put(asset.getIconImage(), iconView);
                    } else {
                        iconView.setVisibility(GONE);
                    }
                }

                if (titleView != null) {
                    if (!TextUtils.isEmpty(asset.getTitle())) {
                        titleView.setVisibility(VISIBLE);
                        titleView.setText(asset.getTitle());
                    } else {
                        titleView.setVisibility(GONE);
                    }
                }

                if (advertiserView != null) {
                    if (!TextUtils.isEmpty(asset.getAdvertiser())) {
                        advertiserView.setVisibility(VISIBLE);
                        advertiserView.setText(asset.getAdvertiser());
                    } else {
                        advertiserView.setText("");
                        advertiserView.setVisibility(GONE);
                    }
                }

                if (descriptionView != null) {
                    if (!TextUtils.isEmpty(asset.getDescription())) {
                        descriptionView.setVisibility(VISIBLE);
                        descriptionView.setText(asset.getDescription());
                    } else {
                        // When there is no description, the title fills the description view. An
                        // ad with neither hides it.
                        if (!TextUtils.isEmpty(asset.getTitle())) {
                            descriptionView.setVisibility(VISIBLE);
                            descriptionView.setText(asset.getTitle());
                        } else {
                            descriptionView.setVisibility(GONE);
                        }
                    }
                }

                // VAST Video가 있는 경우
                if (mainAdView != null) {
                    if (!TextUtils.isEmpty(asset.getVideoVAST())) {
                        // videoAsset was filled by handleAdResponse and loadVast, and the listener
                        // is passed so the main view can report to it.
                        mainAdView.createView(0, 0, videoAsset, listener);
                        mainAdView.setVisibility(VISIBLE);
                        hasVideo = true;
                        // 메인이미지가 있는 경우
                    } else if (!TextUtils.isEmpty(asset.getMainImage())) {
                        mainAdView.createView(0, 0, asset.getMainImage());
                        mainAdView.setVisibility(VISIBLE);
                        // Registering the main view's ImageView under the image URL makes
                        // loadImages fill it and wait for it.
                        imageViews.put(asset.getMainImage(), mainAdView.getImageView());
                    } else {
                        mainAdView.setVisibility(GONE);
                    }
                }

                // ctaText없어도 보여주도록
                if (ctaButton != null) {
                    if (!TextUtils.isEmpty(asset.getCta())) {
                        ctaButton.setText(asset.getCta());
                    } else {
                        // A CTA button is shown even with no CTA text, using a default label.
                        ctaButton.setText("더보기");
                    }
                    // The CTA button and the whole container share onClick, so both open the ad
                    // link and fire click trackers.
                    ctaButton.setOnClickListener(this);
                }

                // 프라이버시 처리
                if (asset.getPrivacy() != null && asset.getPrivacy().containsKey("imageurl") && asset.getPrivacy().containsKey("clickurl")) {
                    if (!TextUtils.isEmpty(asset.getPrivacy().get("imageurl")) && !TextUtils.isEmpty(asset.getPrivacy().get("clickurl"))) {
                        // The badge is a 15 dp square pinned to the top right.
                        LayoutParams lp = new LayoutParams(DisplayUtils.dpToPx(context, 15.0F), DisplayUtils.dpToPx(context, 15.0F));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        privacyIconView.setLayoutParams(lp);
                        container.addView(privacyIconView);
                        // A tap on the badge opens the privacy click URL instead of the ad links.
                        // Because it has its own listener, that tap does not reach the container's
                        // onClick.
                        privacyIconView.setOnClickListener(v -> UrlOpener.openUrl(context, Objects.requireNonNull(asset.getPrivacy().get("clickurl"))));
                        // 이미지뷰와 url 매핑
                        imageViews.put(asset.getPrivacy().get("imageurl"), privacyIconView);
                    }
                }

                container.setOnClickListener(this);

                // loadImages decides whether the ad is reported as received or failed.
                loadImages();
            } catch (Exception e) {
                // Any exception while binding is logged with the raw response and reported as
                // onFailedToReceiveAd with error code 1.
                sendMonitoringLog(e.getMessage(), adJson);
                notifyListener("onFailedToReceiveAd", 1, e.getMessage());
            }
        }
    }

    /**
     * 이미지 불러오기
     */
    private void loadImages() {
        // Collects the URLs whose images are ready, and success is signalled when its size equals
        // imageViews.size(). For an icon plus a main image, only the second ready callback makes
        // the container visible.
        ArrayList loadedUrls = new ArrayList<>();

        for (Object o : imageViews.keySet()) {
            String url = (String) o;
            ImageView imageView = (ImageView) imageViews.get(url);
            if (imageView != null) {
                RequestOptions requestOptions = new RequestOptions();


                // 아이콘이미지인 경우
                if (iconView != null && imageView == iconView) {
                    // 둥근 이미지 처리
                    requestOptions = requestOptions.transform(new RoundedCorners(30));
                }

                // override(1200) asks Glide for images of at most 1200 by 1200 pixels, whatever
                // the target size.
                RequestOptions options = requestOptions.override(1200);

                if (!TextUtils.isEmpty(url)) {
                    Glide
                            .with(context)
                            .load(url)
                            .listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    // A failed image hides the whole ad and reports
                                    // onFailedToReceiveAd, even if other images have already
                                    // loaded.
                                    container.setVisibility(GONE);
                                    notifyListener("onFailedToReceiveAd", 1, Objects.requireNonNull(e).getMessage());
                                    AdMixerLog.e("ImageLoadError");
                                    // Returning false lets Glide finish its own failure handling
                                    // for the target.
                                    return false;
                                }

                                public boolean onImageReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    loadedUrls.add(url);
                                    if (loadedUrls.size() == imageViews.size()) {
                                        container.setVisibility(VISIBLE);
                                        notifyListener("onReceivedAd", 0, null);
                                    }
                                    // Returning false lets Glide set the drawable into the
                                    // ImageView itself.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // Loads into an ImageView produce Drawables by default, so the
                                    // resource is cast and handed to onImageReady.
                                    return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                                }
                            })
                            .apply(options)
                            .into(imageView);
                }
            }
        }

        // With no image to wait for, the ad (a video, or text only) is shown at once.
        if (imageViews.size() == 0) {
            // No Glide callback will come in this case, so success is reported here.
            container.setVisibility(VISIBLE);
            notifyListener("onReceivedAd", 0, null);
        }
    }

    /**
     * 광고 중지
     */
    private void stopAd() {
        if (controller == null) {
            return;
        }

        AdMixerLog.d("AdMixer NativeAd Stopping");
        // The controller is stopped and dropped, so a new command 3 can start a fresh load.
        controller.stopAd();
        controller = null;
        // Clearing the listener silences late callbacks, such as Glide results or tracker
        // responses, that arrive after the stop.
        listener = null;
        // The next ad sends its own impression trackers and onDisplayedAd.
        trackersSent = false;
        hasVideo = false;

        removeAllViews();

        AdMixerLog.d("AdMixer NativeAd Stopped");
    }

    /**
     * Impression 트래킹 및 노출 이벤트 전달
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Impression trackers and onDisplayedAd fire once, on the first draw after rendering while
        // the ad's container is shown in this view.
        if (!trackersSent && container != null && container.isShown()) {

            // Each event tracker URL is sent with its own HttpCommand. A null tracker map sends
            // nothing, and an empty map is only reported to monitoring. In both cases
            // onDisplayedAd still follows.
            if (asset.getEventTrackers() != null) {
                if (asset.getEventTrackers().size() == 0) {
                    sendMonitoringLog("eventTrackers is empty", adJson);
                } else {
                    for (String key : asset.getEventTrackers().keySet()) {
                        HttpCommand httpCommand = new HttpCommand(context, this);
                        httpCommand.setUrl(asset.getEventTrackers().get(key));
                        httpCommand.setThreadPriority(Thread.NORM_PRIORITY);
                        httpCommand.execute();
                    }
                }
            }
            notifyListener("onDisplayedAd", 0, hasVideo);
            trackersSent = true;
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void handleSingleEvent(int key, int errorCode, int param1, Object paramObj) {
        // Only key 1, the controller's ad response, is handled, and other keys are ignored.
        switch (key) {
            case 1: {
                handleAdResponse(errorCode, paramObj);
            }
        }
    }

    /**
     * 클릭 이벤트 처리
     */
    @Override
    public void onClick(View view) {
        boolean bValid = false;
        // Each link in the map is opened through UrlOpener, and bValid keeps the result of the
        // last one opened.
        if (asset.getLink() != null) {
            for (String key : asset.getLink().keySet()) {
                bValid = UrlOpener.openUrl(context, Objects.requireNonNull(asset.getLink().get(key)));
            }
        }

        // Click trackers fire on every click, whether or not a link opened.
        if (asset.getClickTrackers() != null) {
            for (String key : asset.getClickTrackers().keySet()) {
                HttpCommand httpCommand = new HttpCommand(context, this);
                httpCommand.setUrl(asset.getClickTrackers().get(key));
                httpCommand.setThreadPriority(Thread.NORM_PRIORITY);
                httpCommand.execute();
            }
        }

        // 클릭처리 된 경우에만 클릭 이벤트 전송
        if (bValid) {
            notifyListener("onClickedAd", 0, null);
        }

    }

    /**
     * Responses from tracker, VAST and monitoring requests that use this view as their listener
     * are not used.
     */
    @Override
    public void onComplete(Command command) {

    }

    public Object sendCommand(int commandType, Object param1, Object param2) {
        // Command 1 sets the listener, 3 loads with a Context and a JSONObject, 6 returns the
        // controller's ad info, and 4 stops. Every other code, and command 6 with no controller,
        // returns null.
        switch (commandType) {
            case 1: {
                setListener(param1);
                break;
            }

            case 3: {
                loadAd((Context) param1, (JSONObject) param2);
                break;
            }

            case 6: {
                if (controller != null) {
                    return controller.getAdInfo();
                }
                break;
            }


            case 4: {
                stopAd();
                break;
            }
        }
        return null;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * 이벤트 리스너 전달
     *
     * @param eventName         이벤트 이름
     * @param errorCode         에러코드
     * @param additionalMessage 부가정보
     */
    private void notifyListener(String eventName, int errorCode, Object additionalMessage) {

        if (listener == null) {
            return;
        }

        try {
            // The method is looked up on every call. The int errorCode is boxed to Integer to
            // match the parameter type.
            Method method = listener.getClass().getMethod("responseAXEvent", new Class[]{Object.class, String.class, Integer.class, Object.class});
            method.invoke(listener, new Object[]{this, eventName, errorCode, additionalMessage});
        } catch (Throwable reason) {
            // A missing method, or an exception thrown inside the listener, is only printed and
            // never reaches the caller.
            reason.printStackTrace();
        }
    }

    /**
     * 광고 응답 처리
     */
    private void handleAdResponse(int resultCode, Object object) {
        // With no listener, the response is discarded and nothing is parsed or rendered.
        if (listener == null) {
            return;
        }
        if (resultCode == 0) {
            AdMixerLog.d("AdMixer nativeAd received ad");
            try {
                // String.valueOf turns a null response into the text "null", which the parser then
                // sees.
                adJson = String.valueOf(object);
                asset = AssetParser.parseNativeAsset(adJson);

                if (asset == null) {
                    AdMixerLog.d("AdMixer nativeAd failed to receive ad");
                    sendMonitoringLog("Native Asset parserError", String.valueOf(object));

                    notifyListener("onFailedToReceiveAd", resultCode, object);
                    return;
                }

                // 비디오가 있는 경우
                if (!TextUtils.isEmpty(asset.getVideoVAST())) {
                    videoAsset = AssetParser.parseVideoAsset(asset.getVideoVAST());

                    if (videoAsset == null) {
                        AdMixerLog.d("AdMixer Native Video VAST Empty");
                        // When the VAST data cannot be parsed, the video is dropped and renderAd
                        // falls back to the main image, or hides the main view.
                        asset.setVideoVAST(null);

                        sendMonitoringLog("AdMixer Native Video VAST Empty", object.toString());
                    } else {
                        // 비디오 추가 파싱 처리
                        loadVast();
                        // loadVast calls renderAd itself once the wrapper chain ends, so rendering
                        // here would bind the views twice.
                        return;
                    }
                }

                // 렌더링 처리
                renderAd();

            } catch (Exception e) {
                sendMonitoringLog(e.getMessage(), String.valueOf(object));

                notifyListener("onFailedToReceiveAd", 1, e.getMessage());
            }
        } else {
            AdMixerLog.d("AdMixer nativeAd failed to receive ad");
            notifyListener("onFailedToReceiveAd", resultCode, object);
        }
    }

    /**
     * VAST XML 추가 파싱 처리
     */
    private void loadVast() {
        // VAST XML 추가처리
        if (!TextUtils.isEmpty(videoAsset.getVASTAdTagURI())) {
            // This follows a VAST wrapper chain. Each response may replace videoAsset, then
            // loadVast runs again until no ad tag URI remains. A stopAd meanwhile drops the answer.
            NativeAdController requestController = controller;
            HttpCommand httpCommand = new HttpCommand(context, command -> {
                if (controller != requestController) {
                    return;
                }
                try {
                    // The URI is cleared before parsing, so a response that fails to parse leaves
                    // the old asset without a URI, and the next loadVast renders instead of
                    // fetching the same URI again.
                    videoAsset.setVASTAdTagURI(null);

                    // The VAST response body is read from the data field of the command's JSON
                    // result.
                    VideoAdAsset vastAsset = AssetParser.parseVideoAsset(((CommandResult) command.getData()).getJsonObject().getString("data"));

                    // When the response cannot be parsed as VAST, the previous asset is kept.
                    videoAsset = vastAsset != null ? vastAsset : videoAsset;

                    // 오류가 있는 경우
                    if (videoAsset != null && videoAsset.getMediaFileList() == null) {
                        sendMonitoringLog("error", videoAsset.getError());
                        AdMixerLog.d("AdMixer Native Video Load Failed : errorCode - 1, errorMsg : VAST Error");
                        asset.setVideoVAST(null);

                        sendMonitoringLog("VAST Error", adJson);
                        renderAd();
                    } else {
                        // loadVast runs again, either fetching the next wrapper URI or rendering
                        // when none remains.
                        loadVast();
                    }
                } catch (JSONException e) {
                    sendMonitoringLog(e.getMessage(), adJson);
                    asset.setVideoVAST(null);
                    renderAd();
                }
            });

            httpCommand.setUrl(videoAsset.getVASTAdTagURI());
            httpCommand.setTag(99);
            httpCommand.execute();
        } else {
            // An inline VAST ad needs no fetch and renders at once.
            renderAd();
        }
    }

    @SuppressWarnings("unused")
    private void fireTrackers(String key, ArrayList urls) {

        if (urls == null) {
            return;
        }

        for (int index = 0; index < urls.size(); index++) {
            if (!TextUtils.isEmpty((CharSequence) urls.get(index))) {
                HttpCommand httpCommand = new HttpCommand(context, this);
                httpCommand.setUrl((String) urls.get(index));
                httpCommand.execute();
            }
        }
    }

    /**
     * 모니터링 로그 전송
     */
    private void sendMonitoringLog(String errorMessage, String jsonData) {
        // Logs are sent only when the monitoring_type preference is non-zero and monitoring_url is
        // non-empty. adRequest must already be set because the report is built from it.
        int monitoringType = PreferenceUtils.getIntValue(context, "monitoring_type", 0);


        if (monitoringType != 0) {

            String monitoringUrl = PreferenceUtils.getStrValue(context, "monitoring_url", "");

            if (!TextUtils.isEmpty(monitoringUrl)) {

                TrackingRequest.TrackingRequestBuilder builder = new TrackingRequest.TrackingRequestBuilder(adRequest.getMediaKey(), adRequest.getAdUnitId())
                        .setAdType(adRequest.getAdType())
                        .setExtraInfo(adRequest.getExtraInfo())
                        .setDeviceInfo(DeviceInfo2.getDeviceInfo(context))
                        .setAppName(AppInfo.getAppName(context))
                        .setAppVersion(AppInfo.getAppVersion(context))
                        .setErrorMessage(errorMessage)
                        .setData(jsonData);

                HttpCommand httpCommand = new HttpCommand(context, this);
                httpCommand.setThreadPriority(Thread.NORM_PRIORITY);
                httpCommand.setUrl(monitoringUrl);
                httpCommand.setMethod("POST");

                // The tracking request is serialized to JSON and sent as the POST body.
                httpCommand.setBody(String.valueOf(builder.build().toJson()));
                httpCommand.execute();
            }

        }
    }
}
