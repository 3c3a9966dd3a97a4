/*
 * Runs a waterfall of native entries for one app container. load() starts at the head of the list.
 * callAdNetwork weights the first attempt, finds the network's adapter class by its tag, builds it
 * by reflection with the module and the container, and calls its loadAd. The adapter answers
 * through loadSuccess, onClicked and loadFailed, and loadFailed walks the list through the shared
 * index nFailCount until the entries run out. There is no load status as in InterstitialModule, so
 * every load() restarts the waterfall. onDestroy is passed on to the adapter that was built last.
 */
package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A native ad: it tries a zone's waterfall entries through the networks' native adapters until one
 * fills; the filled ad goes, inside the module's inner container, into the container the app
 * hands over. The app hears of it through an AdViewListener.
 */
public class NativeAdModule {
    private NativeAdBidmad adNetworkAdapter = null;
    /**
     * Index into mAdList of the entry being tried; loadFailed moves it forward.
     */
    private int nFailCount = 0;

    /**
     * Package-private so that NativeAdBidmad can take it as its context.
     */
    final Activity mActivity;
    private final ViewGroup mAdLayout;
    /**
     * Created once per module and reused for every ad; getNativeAdInnerContainer detaches it
     * before handing it out.
     */
    private final RelativeLayout mInnerContainer;
    private AdViewListener mAdViewListener = null;

    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList;

    public NativeAdModule(Activity activity, ViewGroup adLayout) {
        mActivity = activity;
        mAdLayout = adLayout;
        mInnerContainer = new RelativeLayout(activity);
    }

    public void setAdViewListener(AdViewListener listener) {
        mAdViewListener = listener;
    }

    /**
     * Starts the waterfall at the list head, as AdViewModule.load does. With an empty list, get(0)
     * throws, which is only logged, so no listener callback follows.
     */
    public void load(AdEntry _adEntry, List<AdEntry> _adList) {
        try {
            // Reset on every call, so each load starts at index 0, even after an earlier success.
            this.nFailCount = 0;
            this.mAdList = _adList;
            this.mAdinfo = this.mAdList.get(this.nFailCount);
            // callAdNetwork replaces this tag on the first attempt with the tag of the weighted
            // entry.
            callAdNetwork(this.mAdinfo.getAdtype());
        } catch (Exception e) {
            LogUtil.write_Log("", "NativeAdModule load error : " + e);
        }
    }

    private void callAdNetwork(String strAdType) {
        try {
            // Weighting applies only to the first attempt, as in the other modules.
            if (nFailCount < 1) {
                AdEntry weightEntry = new AdWeight(mActivity, this.mAdList, ADS.ADTYPE.TYPE_NATIVE.getName()).applyWeight(this.mAdinfo, 0);
                if (weightEntry == null) {
                    // This makes the loadFailed below end the waterfall at once. With 2 entries,
                    // the index becomes 1, loadFailed raises it to 2, which equals the size, and
                    // the listener gets 301.
                    nFailCount = mAdList.size() - 1;
                    this.mAdinfo = this.mAdList.get(this.nFailCount);

                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    return;
                }
                // The waterfall carries on after the weighted entry, so any entries before it are
                // not tried.
                this.nFailCount = weightEntry.getWeightorder();
                this.mAdinfo = weightEntry;
                // The tag must follow the weighted entry, so that the adapter built matches the
                // entry handed to it.
                strAdType = this.mAdinfo.getAdtype();
            } else {
                // Later attempts send their own request log; the first attempt sends none in this
                // method.
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), this.mAdinfo);
            }

            String strAdPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.NATIVE.VALUE, strAdType);
            Constructor con = Reflection.getConstructor(strAdPath, NativeAdModule.class, AdEntry.class, ViewGroup.class, ImageView.class,
                    TextView.class, TextView.class, ImageView.class, Button.class, ARPMEntry.class);
            // The five view arguments and the ARPM entry are passed as null; only the module, the
            // entry and the app's container reach the adapter.
            adNetworkAdapter = (NativeAdBidmad) new Reflection().createInstance(con,
                    new Object[]{this, this.mAdinfo, mAdLayout, null, null, null, null, null, null});

            if (adNetworkAdapter == null) {
                throw new Exception(strAdPath + " is not supported!!");
            }

            adNetworkAdapter.loadAd();
        } catch (Exception e) {
            // Any build or synchronous load error prints error 115 and counts as a failure of this
            // entry; loadFailed then calls back into this method recursively for the next entry.
            new BMAdError(115).printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    /**
     * The container the adapter fills and adds to the app's container. It is taken out of its
     * earlier parent first, so a later ad can be added again.
     */
    public View getNativeAdInnerContainer() {
        ViewGroup parent = (ViewGroup) mInnerContainer.getParent();
        if (parent != null) {
            parent.removeView(mInnerContainer);
        }
        return mInnerContainer;
    }

    // Native Ads Callback
    public void loadSuccess() {
        // Nothing here changes state, so a second loadSuccess would send a second load log.
        ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), mAdinfo);

        if (mAdViewListener != null) {
            mAdViewListener.onLoadAd(createBMAdInfo());
        }
    }

    /**
     * networkTag only labels the local log line; the server log and the callback use mAdinfo.
     */
    public void onClicked(String networkTag) {
        LogUtil.write_Log(networkTag, "native ad clicked");
        ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), mAdinfo);

        if (mAdViewListener != null) {
            mAdViewListener.onClickAd(createBMAdInfo());
        }
    }

    /**
     * Tries the next entry; once every entry has failed, the listener hears 111 when the last
     * failure was a no-fill, else 301.
     */
    public void loadFailed(String strLogType) {
        // The failure is logged against the failed entry before the index moves on.
        ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_NATIVE.getName(), strLogType, mAdinfo);

        nFailCount++;
        if (nFailCount < mAdList.size()) {
            this.mAdinfo = this.mAdList.get(this.nFailCount);
            callAdNetwork(mAdinfo.getAdtype());
        } else {
            // load() resets the index as well; the reset here keeps it within the list between
            // waterfalls.
            nFailCount = 0;
            ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);

            if (mAdViewListener != null) {
                // Only the last entry's log type decides the code: an earlier no-fill followed by
                // a final error gives 301.
                boolean noFill = ADS.LOGTYPE.TYPE_NOFILL.getName().equals(strLogType);
                mAdViewListener.onLoadFailAd(new BMAdError(noFill ? 111 : 301).printMsg());
            }
        }
    }

    /**
     * Releases the network's ad once the app no longer shows it.
     */
    public void onDestroy() {
        // Only the adapter built last is released; the adapters of earlier entries are not reached
        // from here.
        if (adNetworkAdapter != null) {
            adNetworkAdapter.onDestroy();
        }
    }

    private BMAdInfo createBMAdInfo() {
        // Reads mAdinfo without a null check, so it relies on load() having set an entry. The
        // entry's tag gives the network name, and its real zone id gives the zone.
        return new BMAdInfo(ADS.getNetworkName(mAdinfo.getAdtype()), ADS.ADTYPE.TYPE_NATIVE.getName(), null, mAdinfo.getRealzoneid());
    }
}
