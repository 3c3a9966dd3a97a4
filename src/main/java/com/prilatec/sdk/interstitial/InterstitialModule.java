/*
 * Runs a waterfall of interstitial entries. load() starts it; callAdNetwork weights the first
 * attempt, builds the chosen entry's adapter by reflection and calls its loadAd. The adapter
 * answers through the public callbacks: loadFailed moves to the next entry, loadAd marks the
 * module loaded, and showAd or showFailed return it to idle. The state these calls share is the
 * index nFailCount, the current entry mAdinfo and the string loadStatus, so show() only has an
 * adapter to use after callAdNetwork has built one.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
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
 * The interstitial twin of RewardModule: the same waterfall over the serving data's entries, with
 * the same logs. Its adapters' callbacks carry no entry, so the module remembers the entry being
 * tried in mAdinfo.
 */
public class InterstitialModule extends BaseAdLayout {
    private InterstitialBidmad adNetworkAdapter = null;
    /**
     * Index into mAdList of the entry being tried; loadFailed moves it forward and resets it to 0
     * once every entry has failed.
     */
    private int nFailCount = 0;

    /**
     * showAd and showFailed reset this to "-1".
     */
    public String nSuccesCode = "-1";

    private Activity mActivity;
    private InterstitialListener mInterstitialListener = null;

    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList;

    /**
     * Holds a LOADSTATUS name and is compared by string; this class only ever sets IDLE or LOADED.
     */
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    /**
     * Handed to every adapter as its ARPMEntry; nothing in this class assigns it.
     */
    protected ARPMEntry labelInfo;

    public InterstitialModule(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * A new waterfall starts only from IDLE; while LOADED, the call just repeats onLoadAd.
     */
    public void load(AdEntry adEntry, List<AdEntry> adList) {
        if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
            try {
                mAdList = adList;
                // nFailCount is not reset here. After a full failure loadFailed has set it to 0,
                // but after an ad has shown it still holds the index of the entry that filled. For
                // example, if entry 1 of 3 filled, the next load() starts at index 1 and, since
                // nFailCount is then at least 1, callAdNetwork skips weighting.
                mAdinfo = mAdList.get(nFailCount);
                LogUtil.write_Log(mAdinfo.getAdtype(), "Adcode : " + mAdinfo.getAdcode());
                callAdNetwork();
            } catch (Exception e) {
                LogUtil.write_Log("", "InterstitialModule load error : " + e);
            }
        } else if (isLoaded()) {
            loadAd();
        }
    }

    public void show() {
        // Does nothing while no adapter has been built. If the adapter throws, the exception's
        // message goes to showFailed.
        try {
            if (adNetworkAdapter != null) {
                adNetworkAdapter.showAd();
            }
        } catch (Throwable e) {
            showFailed(e.getMessage());
        }
    }

    /**
     * Weighting applies only to the first attempt; later attempts log a request for the next list
     * entry. Any failure to build the adapter counts as a load failure of the entry.
     */
    private void callAdNetwork() {
        try {
            if (nFailCount < 1) {
                // applyWeight returns the entry to try first, and its weight order is then used as
                // its index in the list; null means no entry can be chosen.
                AdEntry weightEntry = new AdWeight(mActivity, mAdList, ADS.ADTYPE.TYPE_INTERSTITIAL.getName()).applyWeight(mAdinfo, 0);
                if (weightEntry == null) {
                    // Jumping to the last index makes the loadFailed below end the waterfall at
                    // once. With 4 entries, nFailCount becomes 3, loadFailed raises it to 4, which
                    // equals the size, so the listener gets 301.
                    nFailCount = mAdList.size() - 1;
                    mAdinfo = mAdList.get(nFailCount);

                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    return;
                }
                // From here loadFailed carries on after the weighted entry, so entries before it
                // are never tried. For example, weight order 2 in a list of 4 leaves only indexes
                // 2 and 3.
                nFailCount = weightEntry.getWeightorder();
                mAdinfo = weightEntry;
            } else {
                // Later attempts send their own request log here; on the first attempt this method
                // sends none.
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);
            }

            // The entry's network tag, together with the interstitial type, selects the adapter
            // class path.
            String strAdPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.INTERSTITIAL.VALUE, mAdinfo.getAdtype());
            Constructor con = Reflection.getConstructor(strAdPath, InterstitialModule.class, AdEntry.class, ARPMEntry.class);
            adNetworkAdapter = (InterstitialBidmad) new Reflection().createInstance(con, new Object[]{this, mAdinfo, labelInfo});
            // A null instance is handled like any other build error: the catch prints error 115
            // and moves on to the next entry.
            if (adNetworkAdapter == null) {
                throw new Exception(strAdPath + " is not supported!!");
            }

            // An exception that the adapter's loadAd throws at once also lands in the catch and
            // counts as a failure of this entry.
            adNetworkAdapter.loadAd();
        } catch (Exception e) {
            new BMAdError(115).printMsg(null, e.getMessage());
            // loadFailed calls back into this method for the next entry, so adapters that fail at
            // once are walked recursively within a single call.
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    public boolean isLoaded() {
        return loadStatus.equals(ADS.LOADSTATUS.LOADED.getName());
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mInterstitialListener = listener;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    // Interstitial Ads Callback
    public void loadAd() {
        // The load log is sent only on the first transition to LOADED.
        if (!isLoaded()) {
            loadStatus = ADS.LOADSTATUS.LOADED.getName();
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), mAdinfo);
        }

        if (mInterstitialListener != null) {
            mInterstitialListener.onLoadAd(createBMAdInfo());
        }
    }

    public void showAd() {
        // Going back to IDLE lets the next load() start a new waterfall.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        // The show log and the callback use mAdinfo, which is still the entry that loaded.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), mAdinfo);

        if (mInterstitialListener != null) {
            mInterstitialListener.onShowAd(createBMAdInfo());
        }
    }

    public void loadClicked() {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), mAdinfo);

        if (mInterstitialListener != null) {
            mInterstitialListener.onClickAd(createBMAdInfo());
        }
    }

    /**
     * A close sends no server log; only the listener hears of it.
     */
    public void loadClose() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onCloseAd(createBMAdInfo());
        }
    }

    /**
     * Tries the next entry until all have failed; the ending reports 111 after a no-fill and 301
     * otherwise.
     */
    public void loadFailed(String strLogType) {
        // The failure is logged against the entry that failed, before mAdinfo moves on to the next
        // one.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), strLogType, mAdinfo);

        nFailCount++;
        // Example: with 3 entries, a failure at index 2 raises the count to 3, which equals the
        // size, so the waterfall ends.
        if (nFailCount < mAdList.size()) {
            mAdinfo = mAdList.get(nFailCount);
            callAdNetwork();
        } else {
            // Reset so that the next load() starts again at the head of the list.
            nFailCount = 0;
            ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);

            loadStatus = ADS.LOADSTATUS.IDLE.getName();
            if (mInterstitialListener != null) {
                // Only the last entry's log type decides the code: earlier no-fills followed by a
                // final error give 301.
                int code = ADS.LOGTYPE.TYPE_NOFILL.getName().equals(strLogType) ? 111 : 301;
                mInterstitialListener.onLoadFailAd(new BMAdError(code).printMsg());
            }
        }
    }

    /**
     * The listener call is posted to the UI thread, because it may be reached from show()'s catch.
     */
    public void showFailed(final String szErrMsg) {
        ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOWFAIL.getName(), mAdinfo);
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";

        // The error is built with the entry as it is now, while createBMAdInfo inside the runnable
        // reads mAdinfo when the runnable runs.
        final AdEntry entry = mAdinfo;
        mActivity.runOnUiThread(() -> {
            if (mInterstitialListener != null) {
                mInterstitialListener.onShowFailAd(new BMAdError(302).printMsg(entry != null ? entry.getAdtype() : null, szErrMsg), createBMAdInfo());
            }
        });
    }

    private BMAdInfo createBMAdInfo() {
        // Before any entry has been set, the info uses the name for an empty tag and no zone.
        if (mAdinfo == null) {
            return new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), null, null);
        }
        return new BMAdInfo(ADS.getNetworkName(mAdinfo.getAdtype()), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), null, mAdinfo.getRealzoneid());
    }
}
