/*
 * Picks one full-screen ad module from the format of the first entry in the served list, either
 * interstitial or reward, and forwards load, show and isLoaded to it. setFullScreenAdListener
 * wraps the caller's listener in a listener for that module type and stores it. load() then hands
 * that stored wrapper to the module, so the listener has to be set before load(). Load failure,
 * interstitial close and a delayed reward close each call destroy(), which drops the wrappers and
 * detaches them from the module.
 */
package com.prilatec.sdk.fullscreenad;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;

import java.util.List;

public class FullScreenAdDispatcher {
    private List<AdEntry> mAdList;
    /**
     * After a successful constructor this is always TYPE_INTERSTITIAL or TYPE_REWARD, because any
     * other format throws; TYPE_NONE only remains on an instance that was never built.
     */
    private ADS.ADTYPE mAdState = ADS.ADTYPE.TYPE_NONE;
    private InterstitialModule mInterstitialModule;
    private RewardModule mRewardModule;
    private InterstitialListener mInterstitialListener;
    private RewardListener mRewardListener;
    /**
     * Read only in the constructor, to decide the module type; later calls use mAdList directly.
     */
    private AdEntry mFirstAdInfo;

    public FullScreenAdDispatcher(Activity pActivity, List<AdEntry> pAdList) throws Exception {
        mAdList = pAdList;
        // An empty list makes get(0) throw IndexOutOfBoundsException, so the constructor fails
        // before any module is created.
        mFirstAdInfo = pAdList.get(0);

        String adFormat = mFirstAdInfo.getAdFormat();
        LogUtil.write_Log(getClass().getSimpleName(), "fullscreen ad format " + adFormat);

        // The format string is matched against the type names, and only one module field is ever
        // non-null. A null format matches neither name and reaches the unsupported-type exception.
        if(ADS.ADTYPE.TYPE_INTERSTITIAL.getName().equals(adFormat)) {
            mInterstitialModule = new InterstitialModule(pActivity);
            mAdState = ADS.ADTYPE.TYPE_INTERSTITIAL;
        } else if(ADS.ADTYPE.TYPE_REWARD.getName().equals(adFormat)) {
            mRewardModule = new RewardModule(pActivity);
            mAdState = ADS.ADTYPE.TYPE_REWARD;
        } else {
            throw new Exception("[" + adFormat+ "] ad type is not supported");
        }
    }

    /**
     * Builds a wrapper only for the module type chosen in the constructor. A null listener clears
     * that wrapper, and the next load() then attaches no listener to the module.
     */
    public void setFullScreenAdListener(final FullScreenAdListener listener) {
        if (mAdState == ADS.ADTYPE.TYPE_INTERSTITIAL) {
            if (listener == null) {
                mInterstitialListener = null;
            }

            else {
                mInterstitialListener = new InterstitialListener() {
                    @Override
                    public void onLoadAd(BMAdInfo adInfo) {
                        listener.onLoadAd(adInfo);
                    }

                    @Override
                    public void onShowAd(BMAdInfo adInfo) {
                        listener.onShowAd(adInfo);
                    }

                    @Override
                    public void onLoadFailAd(BMAdError error) {
                        listener.onLoadFailAd(error);
                        // A failed load detaches the listeners, so a later load() needs
                        // setFullScreenAdListener again to get any callbacks.
                        destroy();
                    }

                    @Override
                    public void onShowFailAd(BMAdError error, BMAdInfo adInfo) {
                        listener.onShowFailAd(error, adInfo);
                    }

                    @Override
                    public void onClickAd(BMAdInfo adInfo) {
                        listener.onClickAd(adInfo);
                    }

                    @Override
                    public void onCloseAd(BMAdInfo adInfo) {
                        // #. 전면 광고에서는 앱 이탈 시 완료된 광고 콜백을 전달
                        listener.onCompleteAd(adInfo);
                        listener.onCloseAd(adInfo);
                        // Interstitial close ends the dispatcher's callbacks right away, after
                        // both onCompleteAd and onCloseAd have been delivered.
                        destroy();
                    }
                };
            }
        } else if (mAdState == ADS.ADTYPE.TYPE_REWARD) {
            if (listener == null) {
                mRewardListener = null;
            } else {
                mRewardListener = new RewardListener() {
                    @Override
                    public void onLoadAd(BMAdInfo adInfo) {
                        listener.onLoadAd(adInfo);
                    }

                    @Override
                    public void onShowAd(BMAdInfo adInfo) {
                        listener.onShowAd(adInfo);
                    }

                    @Override
                    public void onLoadFailAd(BMAdError error) {
                        listener.onLoadFailAd(error);
                        destroy();
                    }

                    @Override
                    public void onShowFailAd(BMAdError error, BMAdInfo adInfo) {
                        listener.onShowFailAd(error, adInfo);
                    }

                    @Override
                    public void onCompleteAd(BMAdInfo adInfo) {
                        listener.onCompleteAd(adInfo);
                    }

                    @Override
                    public void onCloseAd(BMAdInfo adInfo) {
                        listener.onCloseAd(adInfo);
                        // Unlike the interstitial branch, reward close waits 2000 ms on a separate
                        // thread before destroy(). Reward callbacks that arrive within that window
                        // still reach the listener.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                destroy();
                            }
                        }).start();
                    }

                    @Override
                    public void onClickAd(BMAdInfo adInfo) {

                        listener.onClickAd(adInfo);
                    }

                    @Override
                    public void onSkipAd(BMAdInfo adInfo) {
                        listener.onSkipAd(adInfo);
                    }
                };
            }
        }
    }

    public void load() {
        LogUtil.write_Log(getClass().getSimpleName(), "[" + mAdState.getName() + "] load");

        if(mAdState == ADS.ADTYPE.TYPE_INTERSTITIAL) {
            mInterstitialModule.setInterstitialListener(mInterstitialListener);
            // Passes the first entry as the one to load plus the whole list; the module decides
            // how the rest of the list is used.
            mInterstitialModule.load(mAdList.get(0), mAdList);
        } else if(mAdState == ADS.ADTYPE.TYPE_REWARD) {
            mRewardModule.setRewardListener(mRewardListener);
            mRewardModule.load(mAdList.get(0), mAdList);
        }
    }

    public void show() {
        LogUtil.write_Log(getClass().getSimpleName(), "[" + mAdState.getName() + "] show");

        if(mAdState == ADS.ADTYPE.TYPE_INTERSTITIAL) {
            mInterstitialModule.show();
        } else if(mAdState == ADS.ADTYPE.TYPE_REWARD) {
            mRewardModule.show();
        }
    }

    public boolean isLoaded() {
        // The false branch is only reached for TYPE_NONE, which a constructed instance never
        // holds.
        LogUtil.write_Log(getClass().getSimpleName(), "[" + mAdState.getName() + "] isLoaded");

        if(mAdState == ADS.ADTYPE.TYPE_INTERSTITIAL) {
            return mInterstitialModule.isLoaded();
        } else if(mAdState == ADS.ADTYPE.TYPE_REWARD) {
            return mRewardModule.isLoaded();
        } else {
            return false;
        }
    }

    /**
     * Keeps the modules themselves and only clears the listeners on both sides. Because load()
     * re-reads the now-null wrapper field, a later load() runs without callbacks until the
     * listener is set again.
     */
    public void destroy() {
        if (mInterstitialListener != null) {
            mInterstitialListener = null;
        }

        if (mRewardListener != null) {
            mRewardListener = null;
        }

        if (mInterstitialModule != null) {
            mInterstitialModule.setInterstitialListener(null);
        }

        if (mRewardModule != null) {
            mRewardModule.setRewardListener(null);
        }
    }
}
