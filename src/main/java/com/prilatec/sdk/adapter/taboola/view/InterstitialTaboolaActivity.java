/*
 * Hosts an interstitial ad view full-screen and reports its closing to a listener. A caller first
 * stores the view and the listener in the two static maps under one key with setAdView and
 * setListener. It then starts this activity with that key in the "listener_key" extra. onCreate
 * takes both entries out of the maps and places the view in the layout's container. The close
 * button or any setup error finishes the activity, and onDestroy then calls the listener's
 * onCloseAd.
 */
package com.prilatec.sdk.adapter.taboola.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.taboola.InterstitialTaboolaListener;
import com.prilatec.sdk.adapter.taboola.R;

import java.util.HashMap;

public class InterstitialTaboolaActivity extends Activity {
    private final int CALLBACK_CLOSE = 0x00;
    /**
     * These maps are static so a caller can hand objects to an activity instance that does not
     * exist yet. Both are shared process-wide, and an entry stays until the matching onCreate
     * removes it.
     */
    private static HashMap<String, InterstitialTaboolaListener> listenerMap = new HashMap<>();
    private static HashMap<String, RelativeLayout> adViewMap = new HashMap<>();

    private String listenerKey;
    private InterstitialTaboolaListener mInterstitialTaboolaListener;
    private RelativeLayout mAdView;
    private LinearLayout taboolaLayout;
    private ImageButton adCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every API level except 26 is locked to portrait; on level 26 the orientation request is
        // skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_taboola_interstitial);

        try {
            listenerKey = getIntent().getStringExtra("listener_key");
            mAdView = adViewMap.get(listenerKey);
            // Entries are removed as soon as they are read, so each key serves a single launch. A
            // missing key yields a null view and a null listener.
            adViewMap.remove(listenerKey);
            mInterstitialTaboolaListener = listenerMap.get(listenerKey);
            listenerMap.remove(listenerKey);
            initAdView();
        } catch (Exception e) {
            e.printStackTrace();
            // Finishing here still leads to onDestroy, so a listener found above is still told the
            // ad closed.
            closeView();
        }
    }

    private void initAdView() {
        try {
            taboolaLayout = findViewById(R.id.taboola_intersitial_container);
            adCloseBtn = findViewById(R.id.taboola_close);
            taboolaLayout.addView(mAdView);
            adCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "adCloseBtn Button Event");
                    closeView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeView();
        }
    }

    @Override
    public void onBackPressed() {
        // nothing happens
    }

    public static void setListener(String key, InterstitialTaboolaListener listener) {
        listenerMap.put(key, listener);
    }

    public static void setAdView(String key, RelativeLayout adView) {
        adViewMap.put(key, adView);
    }


    public void closeView() {
        this.finish();
    }

    private void callback(int flag) {
        // If no listener was registered under the key, the close goes unreported.
        if (mInterstitialTaboolaListener != null) {
            switch (flag) {
                case CALLBACK_CLOSE:
                    mInterstitialTaboolaListener.onCloseAd();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback(CALLBACK_CLOSE);
    }
}
