/*
 * Loads and shows a rewarded ad by trying network entries from a list one at a time, falling back
 * to the next entry whenever a load fails. load() picks the starting entry, callAdNetwork()
 * weights the first attempt and builds that entry's adapter by reflection, and the adapter reports
 * back through the loadAd, showAd, load* and showFailed callbacks, which log events and forward
 * them to the RewardListener. loadStatus (IDLE or LOADED) and nFailCount, the list index being
 * tried, are shared across these paths. The static isShowing flag blocks show() on every instance
 * until loadClosed() runs.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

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
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.lang.reflect.Constructor;
import java.util.List;

public class RewardModule extends BaseAdLayout {
    /**
     * The adapter built for the current entry. It is reassigned on each callAdNetwork() and is the
     * target of show(), onPause(), onResume() and onDestroy().
     */
    private RewardBidmad adNetworkAdapter = null;
    /**
     * Index into mAdList of the entry being tried. loadFailed() advances it and resets it to 0
     * only after the last entry fails, so after a successful load the next load() starts at that
     * same index.
     */
    private int nFailCount = 0;

    public String nSuccesCode = "-1";

    private Context mContext;
    private Activity mActivity;
    private RewardListener mRewardListener = null;

    /**
     * Static, so one showing ad blocks show() on every RewardModule. showAd() sets it and only
     * loadClosed() clears it.
     */
    private static boolean isShowing = false;

    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList;

    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();
    protected ARPMEntry labelInfo;
    private DeviceInfo info;

    public RewardModule(Activity context) {
        super(context);

        this.mContext = context;
        this.mActivity = context;

        initUI();
    }

    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);
    }

    protected void initUI() {
        try {
            // Device details are collected and ARPMLabel.AdidTask is started with this module
            // during construction; failures are only logged, so construction still completes.
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();

            new ARPMLabel.AdidTask(this).execute();
        } catch (Exception e) {
            LogUtil.write_Log("", "initUI error : " + e.getMessage());
        }
    }

    public void load(AdEntry _adEntry, List<AdEntry> _adList) {
        // Only an idle module starts a new load. A module already LOADED replays onLoadAd with a
        // null entry, so the listener gets the fallback info from createBMAdInfo().
        if (this.loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
            setAdInfo(_adEntry.getZoneid());
            mAdinfo.setAdid(_adEntry.getAdid());
            mAdinfo.setSsid(_adEntry.getSsid());
            mAdinfo.setObhversion(_adEntry.getObhversion());

            try {
                this.mAdList = _adList;
                // The working entry becomes the list item at nFailCount, replacing the entry just
                // built from _adEntry. An empty list throws here and ends in the catch, which only
                // logs, so no listener callback fires.
                this.mAdinfo = this.mAdList.get(this.nFailCount);

                String adType = this.mAdinfo.getAdtype();
                LogUtil.write_Log(adType, "Adcode : " + (this.mAdinfo != null ? this.mAdinfo.getAdcode() : this.mAdinfo));
                callAdNetwork(adType);
            } catch (Exception e) {
                LogUtil.write_Log("", "RewardTask onPostExecute Error");
                e.printStackTrace();
            }
        } else {
            if (isLoaded()) {
                loadAd(null);
            }
        }
    }

    public void show() {
        try {
            // Checked before touching the adapter, so a second show while an ad is on screen is
            // reported through showFailed().
            if (isShowing == true) {
                showFailed("You have already showing the ad. Please wait until close the ad", this.mAdinfo);
                return;
            }

            // With no adapter yet, this does nothing and no callback fires.
            if (adNetworkAdapter != null) {
                adNetworkAdapter.showAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            showFailed(e.getMessage(), this.mAdinfo);
        }
    }

    private void callAdNetwork(String strAdType) {
        try {
            LogUtil.write_Log("", "callAdNetwork");
            // Weighting applies only to the first attempt. Fallbacks (nFailCount >= 1) keep list
            // order and send a request log instead.
            if (nFailCount < 1) {
                AdWeight adWeight = new AdWeight(this.mActivity, this.mAdList, ADS.ADTYPE.TYPE_REWARD.getName());
                AdEntry weightEntry = adWeight.applyWeight(this.mAdinfo, 0);

                LogUtil.write_Log("AdWeight", "getOrder : " + this.mAdinfo.getOrder());
                if (weightEntry == null) {
                    // Pointing at the last index makes loadFailed() step past the end and report
                    // the final failure at once. With 3 entries, nFailCount becomes 2,
                    // loadFailed() raises it to 3, which is not below 3, so it resets to 0 and
                    // calls onLoadFailAd.
                    nFailCount = mAdList.size() - 1;
                    this.mAdinfo = this.mAdList.get(this.nFailCount);

                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.mAdinfo);
                    return;
                } else {
                    LogUtil.write_Log("AdWeight", "weightEntry getOrder : " + weightEntry.getOrder());
                    // Continuing from the weighted entry's position means a later failure falls
                    // back to the entry after it in the list.
                    this.nFailCount = weightEntry.getWeightorder();
                    this.mAdinfo = weightEntry;
                    strAdType = this.mAdinfo.getAdtype();
                }
            } else {
                ConnectionUtil.send_Log(this.mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), this.mAdinfo);
            }

            // The adapter class path is looked up from the reward type name and the entry's ad
            // type.
            String strAdPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.REWARD.VALUE, strAdType);

            Reflection reflect = new Reflection();
            // Every adapter needs a constructor taking (RewardModule, AdEntry, ARPMEntry). A null
            // instance is turned into an exception just below.
            Constructor con = Reflection.getConstructor(strAdPath, RewardModule.class, AdEntry.class, ARPMEntry.class);
            adNetworkAdapter = (RewardBidmad) reflect.createInstance(con, new Object[]{this, this.mAdinfo, labelInfo});

            if (adNetworkAdapter == null) {
                throw new Exception(strAdPath + " is not supported!!");
            }

            adNetworkAdapter.loadAd();
        } catch (Exception e) {
            // Any creation or load error counts as a failure of this entry, so loadFailed() moves
            // on to the next one.
            new BMAdError(115).printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.mAdinfo);
        }
    }

    private String getZoneId() {
        if (mAdinfo != null) {
            return mAdinfo.getZoneid();
        } else {
            return null;
        }
    }

    public boolean isLoaded() {
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        }
        return false;
    }

    public void setRewardListener(RewardListener listener) {
        mRewardListener = listener;
    }

    public RewardListener getRewardListener() {
        return mRewardListener;
    }


    // Reward Ads Callback
    public void loadAd(AdEntry adEntryInfo) {
        // The LOAD log is sent only on the transition to LOADED. Repeated calls, such as the
        // replay from load(), still notify the listener.
        if (!isLoaded()) {
            loadStatus = ADS.LOADSTATUS.LOADED.getName();
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adEntryInfo);
        }

        if (mRewardListener != null) {
            mRewardListener.onLoadAd(createBMAdInfo(adEntryInfo));
        }
    }

    public void showAd(AdEntry adEntryInfo) {
        // Showing consumes the loaded ad: status returns to IDLE, so the next load() fetches
        // again.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";
        isShowing = true;

        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adEntryInfo);

        if (mRewardListener != null) {
            mRewardListener.onShowAd(createBMAdInfo(adEntryInfo));
        }
    }

    public void loadCompleted(AdEntry adEntryInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), adEntryInfo);

        if (mRewardListener != null) {
            mRewardListener.onCompleteAd(createBMAdInfo(adEntryInfo));
        }
    }

    public void loadClosed(AdEntry adEntryInfo) {
        // Clearing the static flag here is what lets any module show again.
        isShowing = false;

        if (mRewardListener != null) {
            mRewardListener.onCloseAd(createBMAdInfo(adEntryInfo));
        }
    }

    public void loadClicked(AdEntry adEntryInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adEntryInfo);

        if (mRewardListener != null) {
            mRewardListener.onClickAd(createBMAdInfo(adEntryInfo));
        }
    }

    public void loadSkipped(AdEntry adEntryInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), adEntryInfo);

        if (mRewardListener != null) {
            mRewardListener.onSkipAd(createBMAdInfo(adEntryInfo));
        }
    }

    // Load Failed Sequence: tries the next entry in the list until all have failed
    public void loadFailed(String strLogType, AdEntry adEntryInfo) {
        // With a null entry there is nothing to log or fall back from, so the failure goes
        // straight to the listener: error 111 for no-fill, 301 otherwise.
        if (adEntryInfo == null) {
            loadStatus = ADS.LOADSTATUS.IDLE.getName();

            if (mRewardListener != null) {
                if (ADS.LOGTYPE.TYPE_NOFILL.getName().equals(strLogType)) {
                    mRewardListener.onLoadFailAd(new BMAdError(111).printMsg());
                } else {
                    mRewardListener.onLoadFailAd(new BMAdError(301).printMsg());
                }
            }
        } else {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), strLogType, adEntryInfo);
            LogUtil.write_Log("", "loadFailed adEntryInfo : " + adEntryInfo.toString());

            // Each failed entry advances the index. callAdNetwork() then runs with nFailCount >=
            // 1, so it skips weighting.
            nFailCount++;
            if (nFailCount < mAdList.size()) {
                this.mAdinfo = this.mAdList.get(this.nFailCount);
                callAdNetwork(mAdinfo.getAdtype());
            } else {
                // Reset so the next load() starts from the first entry and applies weighting
                // again.
                nFailCount = 0;
                ConnectionUtil.send_Log(this.mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adEntryInfo);

                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if (mRewardListener != null) {
                    if (ADS.LOGTYPE.TYPE_NOFILL.getName().equals(strLogType)) {
                        mRewardListener.onLoadFailAd(new BMAdError(111).printMsg());
                    } else {
                        mRewardListener.onLoadFailAd(new BMAdError(301));
                    }
                }
            }
        }
    }

    public void showFailed(final String szErrMsg, final AdEntry adEntryInfo) {
        if (adEntryInfo != null) {
            ConnectionUtil.send_Log(this.mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOWFAIL.getName(), adEntryInfo);
        }

        // Status returns to IDLE so load() can be called again; isShowing is left unchanged here.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";

        // Posting to the UI thread means the listener runs there, whatever thread called
        // showFailed().
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                BMAdInfo bmAdInfo = createBMAdInfo(adEntryInfo);
                try {
                    if(mRewardListener != null) {
                        mRewardListener.onShowFailAd(new BMAdError(302).printMsg(adEntryInfo != null ? adEntryInfo.getAdtype() : null, szErrMsg), bmAdInfo);
                    }
                } catch (AbstractMethodError e) {
                    e.printStackTrace();
                    if (mRewardListener != null) {
                        mRewardListener.onShowAd(bmAdInfo);
                    }
                }
            }
        });
    }

    public void onPause() {
        // Lifecycle calls are forwarded only once an adapter exists.
        if (mActivity != null && adNetworkAdapter != null) {
            adNetworkAdapter.onPause();
        }
    }

    public void onResume() {
        if (mActivity != null && adNetworkAdapter != null) {
            adNetworkAdapter.onResume();
        }
    }

    /**
     * Releases the network's ad once the app no longer shows it; a pause keeps it for show().
     */
    public void onDestroy() {
        if (mActivity != null && adNetworkAdapter != null) {
            adNetworkAdapter.onDestroy();
        }
    }

    public void setActivity(Activity activity) {
        // Later logs, the UI-thread post in showFailed() and the next AdWeight use this activity;
        // mContext keeps the one given to the constructor.
        mActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    private BMAdInfo createBMAdInfo(AdEntry adEntryInfo) {
        BMAdInfo bmAdInfo = null;

        try {
            // A null entry throws here and falls into the catch, which still builds a BMAdInfo, so
            // listener callbacks get a non-null info even for a null entry.
            bmAdInfo = new BMAdInfo(ADS.getNetworkName(adEntryInfo.getAdtype()), ADS.ADTYPE.TYPE_REWARD.getName(), null, adEntryInfo.getRealzoneid());
        } catch (Exception e) {
            bmAdInfo = new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_REWARD.getName(), null, null);
            LogUtil.write_Log("", "createBMAdInfo Exception: " + e.getMessage());
        }

        return bmAdInfo;
    }
}
