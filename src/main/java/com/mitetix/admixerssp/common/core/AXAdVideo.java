/*
 * Loads a video ad through a VideoAdController and passes its events to a listener that is called
 * by reflection. A caller sets the listener with sendCommand 1 and loads with command 3. loadAd
 * builds a video AdRequest2 from the JSON and asks the controller for an ad. The controller
 * reports back through handleSingleEvent. On success, handleAdResponse attaches the controller's
 * video view. Commands 4, 6 and 7 stop the ad, return its info and pause playback.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.util.DisplayUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 동영상 광고 View
 */
public class AXAdVideo extends RelativeLayout implements CommandHandler {

    private Context context;
    /**
     * Needs a public responseAXEvent(Object, String, Integer, Object) method. While it is null,
     * events are dropped and ad responses are ignored.
     */
    private Object listener;
    /**
     * Non-null from a successful loadAd until stopAd, which blocks a second load in between.
     */
    private VideoAdController adController;
    private AXAdVideoView videoView;

    public AXAdVideo(Context context) {
        super(context);
    }

    /**
     * 광고로딩
     */
    private void loadAd(Context context, JSONObject jsonObject) {
        // An earlier load is still active, so this request is ignored until command 4 stops it.
        if (adController != null) {
            AdMixerLog.d("AdMixer Video Already Loaded");
            return;
        }

        AdRequest2 adRequest;

        try {
            adRequest = new AdRequest2.AdRequestBuilder(jsonObject.getString("media_key"), jsonObject.getString("adunit_id"), "video", jsonObject.getInt("width"), jsonObject.getInt("height"))
                    .setInterstitial(jsonObject.getInt("isInterstitial"))
                    .setVideoType(jsonObject.getString("videoType"))
                    .setVideoPlacement(jsonObject.getString("videoPlacement"))
                    .setMuteState(jsonObject.has("mute_state") ? jsonObject.getBoolean("mute_state") : true)
                    .build();

            // The context is kept only when the JSON parses.
            this.context = context;

            adController = new VideoAdController(this.context, adRequest);
            adController.setCommandHandler(this);

            int width = DisplayUtils.dpToPx(context, jsonObject.getInt("width"));
            int height = DisplayUtils.dpToPx(context, jsonObject.getInt("height"));
            Rect rect = new Rect(0, 0, width, height);
            adController.setAdRect(rect);
            adController.requestAd();

        } catch (JSONException e) {
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : Error Parsing Ad Info");
            notifyListener("onFailedToReceiveAd", 1, "Error Parsing Ad Info");
        }
    }

    /**
     * 광고 중지
     */
    private void stopAd() {
        if (adController == null) {
            return;
        }

        AdMixerLog.d("AdMixer VideoAd Stopping");
        adController.stopAd();
        adController = null;
        // Clearing the listener keeps late controller events from reaching the old listener.
        listener = null;
        if (videoView != null) {
            videoView = null;
        }

        removeAllViews();

        AdMixerLog.d("AdMixer VideoAd Stopped");
    }

    @Override
    public void handleSingleEvent(int eventType, int errorCode, int param1, Object paramObject) {
        AdMixerLog.d("handleSingleEvent : " + eventType + " / paramObj : " + (paramObject != null ? paramObject : ""));

        // Code 1 is the ad response, and the 1003 to 1007 codes are passed on as listener events
        // with error code 0. Any other code is only logged.
        switch (eventType) {
            case 1: {
                handleAdResponse(errorCode, paramObject);
                break;
            }

            case 1006: {
                notifyListener("onCompletion", 0, null);
                break;
            }

            case 1005: {
                notifyListener("onClickedAd", 0, null);
                break;
            }

            case 1004: {
                notifyListener("onDisplayedAd", 0, null);
                break;
            }

            case 1007: {
                notifyListener("onSkipped", 0, null);
                break;
            }

            case 1003: {
                notifyListener("onClosedAd", 0, null);
                break;
            }

        }
    }


    public Object sendCommand(int commandType, Object param1, Object param2) {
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
                if (adController != null) {
                    return adController.getAdInfo();
                }
                break;
            }

            case 4: {
                stopAd();
                break;

            }

            case 7: {
                pauseVideo();
                break;
            }

        }
        return null;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * 광고 응답처리
     */
    private void handleAdResponse(int errorCode, Object object) {
        // With no listener, a received ad is not attached, so it never shows.
        if (listener == null) {
            return;
        }

        if (errorCode == 0) {
            AdMixerLog.d("AdMixer videoAd received ad");
            setBackgroundColor(Color.parseColor("#000000"));
            // The video view fills the width and takes the height it needs, on a black background.
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            videoView = adController.getVideoView();

            addView(videoView, params);
            // The ad is reported as received once the view is attached. Playback events arrive
            // later through the 100x codes.
            notifyListener("onReceivedAd", 0, null);
        } else {
            AdMixerLog.d("AdMixer videoAd failed to receive ad");
            notifyListener("onFailedToReceiveAd", errorCode, object);
        }
    }

    /**
     * 비디오 멈춤
     */
    private void pauseVideo() {
        // Before an ad arrives, or after stopAd, there is no view and the pause does nothing.
        if (videoView != null) {
            videoView.onPause();
        }
    }

    /**
     * 이벤트 리스너로 이벤트 전달
     *
     * @param eventName         이벤트 명
     * @param errorCode         에러코드
     * @param additionalMessage 부가정보
     */
    private void notifyListener(String eventName, int errorCode, Object additionalMessage) {
        if (listener == null) {
            return;
        }

        try {
            // A missing method or an exception inside the listener is printed and swallowed, so
            // the ad keeps running.
            Method method = listener.getClass().getMethod("responseAXEvent", new Class[]{Object.class, String.class, Integer.class, Object.class});
            method.invoke(listener, new Object[]{this, eventName, errorCode, additionalMessage});
        } catch (Throwable reason) {
            reason.printStackTrace();
        }
    }

}
