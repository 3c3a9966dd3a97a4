/*
 * Runs a banner waterfall. load stores the list, and callAdNetwork picks the first entry through
 * AdWeight, builds that network's banner adapter by reflection and asks it to load. The adapter
 * reports through loadSuccess, loadClicked, loadFailed and loadClose. loadFailed advances
 * nFailCount and calls callAdNetwork again, so immediate failures recurse through the list until
 * one entry fills or all have failed. Each step sends an event log to the server. Only the last
 * adapter built is kept for pause and resume, and setPlaceCenter is how adapters size and centre
 * their view in this layout.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdExtraEventListner;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A banner: it tries a zone's waterfall entries through the networks' banner adapters until one
 * fills, and holds the filled network's view, centred.
 */
public class AdViewModule extends BaseAdLayout {
    /**
     * Replaced on every attempt, so onPause and onResume reach only the latest adapter.
     */
    private AdViewBidmad adNetworkAdapter = null;
    /**
     * Index into mAdList of the entry being tried; loadFailed moves it forward.
     */
    private int nFailCount = 0;

    /**
     * Handed to the adapters as their context (AdViewBidmad.mContext).
     */
    Context mContext;
    private Activity mActivity;
    private AdViewListener mAdViewListener = null;
    private AdExtraEventListner mExtraEventListner = null;

    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList;

    private boolean isFullBanner = true;
    private boolean isFlutter = false;
    /**
     * True while no banner was shown yet for this placement; AdMob asks for a collapsible banner
     * only then.
     */
    private boolean isFirstAdRequest = true;

    public AdViewModule(Activity activity) {
        this(activity, activity);
    }

    /**
     * The adapters get the application context while views still use the Activity (Flutter).
     */
    public AdViewModule(Activity activity, Context appContext) {
        super(activity);
        mActivity = activity;
        mContext = appContext;
    }

    /**
     * Without an Activity, networks that need one (Unity Ads, Admixer) fail and are skipped.
     */
    public AdViewModule(Context context) {
        super(context);
        mContext = context;
        // A plain Context leaves mActivity null, and getCurrentActivity then returns null.
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Starts the waterfall at the list head; the request entry adds nothing, since the serving
     * data already gave each entry its zone, ids and version. With an empty list, get(0) throws,
     * which is only logged, so no listener callback follows.
     */
    public void load(AdEntry _adEntry, List<AdEntry> _adList) {
        try {
            // Reset first, so a reload after a finished or partial waterfall starts from index 0.
            this.nFailCount = 0;
            this.mAdList = _adList;
            this.mAdinfo = this.mAdList.get(this.nFailCount);

            String adType = this.mAdinfo.getAdtype();
            LogUtil.write_Log(adType, "Adcode : " + this.mAdinfo.getAdcode());
            callAdNetwork(adType);
        } catch (Exception e) {
            LogUtil.write_Log("", "AdViewModule load error : " + e);
        }
    }

    private void callAdNetwork(String strAdType) {
        try {
            // Weighting applies only to the first attempt; later attempts come from loadFailed and
            // log a request for the next list entry instead.
            if (nFailCount < 1) {
                // AdWeight gets the whole list and the banner type name and chooses which entry to
                // try first; that choice replaces the list head.
                AdWeight adWeight = new AdWeight(getContext(), this.mAdList, ADS.ADTYPE.TYPE_BANNER.getName());
                AdEntry weightEntry = adWeight.applyWeight(this.mAdinfo, 0);

                if (weightEntry == null) {
                    // Jumps to the last entry so loadFailed ends the waterfall at once.
                    nFailCount = mAdList.size() - 1;
                    // With 3 entries nFailCount becomes 2, so loadFailed's increment to 3 reaches
                    // the list size and reports failure to the listener without trying any
                    // network.
                    this.mAdinfo = this.mAdList.get(this.nFailCount);

                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.mAdinfo);
                    return;
                }
                // weightorder is the entry's list index as DataParsingTask set it, so later
                // failures continue after the chosen entry: choosing index 2 of 5 leaves 3 and 4
                // to try, and 0 and 1 are not tried in this load.
                this.nFailCount = weightEntry.getWeightorder();
                this.mAdinfo = weightEntry;
                strAdType = this.mAdinfo.getAdtype();
            } else {
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), this.mAdinfo);
            }

            // A tag no registrar added throws here, before any reflection takes place.
            String strAdPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.ADVIEW.VALUE, strAdType);

            // Any failure to find or build the adapter counts as a load failure of this entry.
            Constructor con = Reflection.getConstructor(strAdPath, AdViewModule.class, AdEntry.class, ARPMEntry.class);
            // The null third argument fills the ARPMEntry parameter; a constructor that throws
            // gives null here, not an exception.
            adNetworkAdapter = (AdViewBidmad) new Reflection().createInstance(con, new Object[]{this, this.mAdinfo, null});

            if (adNetworkAdapter == null) {
                throw new Exception(strAdPath + " is not supported!!");
            }

            adNetworkAdapter.loadAd();
        } catch (Exception e) {
            // Exceptions thrown by loadAd itself also land here, so an adapter that throws is
            // treated like one that reports a failure.
            new BMAdError(115).printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.mAdinfo);
        }
    }

    /**
     * Wraps adView in a fresh container in place of any earlier one and centres it. A full banner
     * takes the whole width; otherwise the container has the entry's width and height in dp.
     */
    public View setPlaceCenter(View adView, AdEntry info) {
        // Clearing first means the layout holds at most one banner container at a time.
        removeAllViews();

        RelativeLayout container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams;
        if (isFullBanner()) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            float density = getContext().getResources().getDisplayMetrics().density;
            // Width and height arrive as strings of dp values: "320" by "50" on a density-2.0
            // screen gives a 640 by 100 pixel container, and a non-numeric value throws
            // NumberFormatException.
            layoutParams = new RelativeLayout.LayoutParams((int) (Integer.parseInt(info.getWidth()) * density), (int) (Integer.parseInt(info.getHeight()) * density));
        }
        // The rule centres the container horizontally in this layout, and its gravity centres the
        // ad view inside it.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(layoutParams);
        container.addView(adView);
        return container;
    }

    public void setAdViewListener(AdViewListener listener) {
        mAdViewListener = listener;
    }

    public void setExtraEventListner(AdExtraEventListner listener) {
        mExtraEventListner = listener;
    }

    public boolean isFullBanner() {
        return isFullBanner;
    }

    public void setFullBanner(boolean fullBanner) {
        isFullBanner = fullBanner;
    }

    public boolean isFlutter() {
        return isFlutter;
    }

    public void setFlutter(boolean flutter) {
        isFlutter = flutter;
    }

    public boolean isFirstAdRequest() {
        return isFirstAdRequest;
    }

    public void setFirstAdRequest(boolean firstAdRequest) {
        isFirstAdRequest = firstAdRequest;
    }

    // Banner Ads Callback
    public void loadSuccess(AdEntry adEntryInfo) {
        // The load log is sent even when no listener is set.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adEntryInfo);

        if (mAdViewListener != null) {
            mAdViewListener.onLoadAd(createBMAdInfo(adEntryInfo));
        }
    }

    public void loadClicked(AdEntry adEntryInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adEntryInfo);

        if (mAdViewListener != null) {
            mAdViewListener.onClickAd(createBMAdInfo(adEntryInfo));
        }
    }

    /**
     * The user came back from the page a banner opened; there is no listener event for it.
     */
    public void loadClose() {
        LogUtil.write_Log("", "AdViewModule loadClose");
    }

    /**
     * Tries the next entry; once every entry has failed, the listener hears 111 when the last
     * failure was a no-fill, else 301.
     */
    public void loadFailed(String strLogType, AdEntry adEntryInfo) {
        // The failed entry's log goes out before moving on, with the log type the adapter chose,
        // such as a plain failure or a no-fill.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), strLogType, adEntryInfo);
        LogUtil.write_Log("", "loadFailed adEntryInfo : " + adEntryInfo);

        nFailCount++;
        // With a 3-entry list, failures at indices 0 and 1 move on to 1 and 2; a failure at 2
        // makes nFailCount 3 and ends the waterfall.
        if (nFailCount < mAdList.size()) {
            this.mAdinfo = this.mAdList.get(this.nFailCount);
            // This call can fail at once and re-enter loadFailed, so a run of immediate failures
            // nests one call level per entry.
            callAdNetwork(mAdinfo.getAdtype());
        } else {
            nFailCount = 0;
            // The no-show log follows the last entry's own failure log, and the listener hears the
            // result afterwards.
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adEntryInfo);

            if (mAdViewListener != null) {
                // Only the last failure's log type decides the code; earlier no-fills do not
                // count.
                boolean noFill = ADS.LOGTYPE.TYPE_NOFILL.getName().equals(strLogType);
                mAdViewListener.onLoadFailAd(new BMAdError(noFill ? 111 : 301).printMsg());
            }
        }
    }

    /**
     * Logs whether at least the given share (0 to 1) of this banner is on screen.
     */
    public void checkVisibleRatio(double ratio) {
        Rect visible = new Rect();
        double area = (double) getWidth() * getHeight();
        // A zero-size layout counts as not reached, which also avoids dividing by zero. For
        // example, a 300 by 100 banner with 300 by 50 visible has a visible share of 0.5, so a
        // ratio of 0.5 is reached and 0.6 is not.
        boolean reached = area > 0 && getGlobalVisibleRect(visible) && (double) visible.width() * visible.height() / area >= ratio;
        LogUtil.write_Log("", "checkVisibleRatio " + ratio + " : " + reached);
    }

    /**
     * Pausing also releases the network's view: the open-bidding banner pauses a module when it
     * discards it, and loads a new one on resume.
     */
    public void onPause() {
        if (adNetworkAdapter != null) {
            adNetworkAdapter.onPause();
            adNetworkAdapter.onDestroy();
        }
    }

    public void onResume() {
        if (adNetworkAdapter != null) {
            adNetworkAdapter.onResume();
        }
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    private BMAdInfo createBMAdInfo(AdEntry adEntryInfo) {
        // The info carries the network name for the entry's tag, the banner type name and the real
        // zone id; the third argument is always null for banners.
        return new BMAdInfo(ADS.getNetworkName(adEntryInfo.getAdtype()), ADS.ADTYPE.TYPE_BANNER.getName(), null, adEntryInfo.getRealzoneid());
    }
}
