/*
 * Loads and shows an AdPopcorn interstitial for the mediation InterstitialModule. loadAd() parses
 * the adcode into an app id and pubId, sets the GDPR flag, and runs loadAdPopcornInterstitialAd()
 * either from the SDK init callback or straight away. That method creates the SDK ad for the
 * current activity and maps each SDK event to a call on mInterstitial. showAd() later shows the
 * stored ad object, and load failures are reported as TYPE_FAIL or, for the no-fill code,
 * TYPE_NOFILL.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

public class InterstitialAdPopcornAdapter extends InterstitialBidmad {
	private AdPopcornSSPInterstitialAd adPopcornIntersitialAd;
	private String pubId;

	/**
	 * <p>AdPopcorn Interstitial Network Adapter Constructor.</p>
	 *
	 * @param interstitialModule - Interstitial module.
	 * @param adEntry            - A model class that has network information from the server.
	 * @param arpmEntry          - A model class that contains ARPM information returned from the server.
	 */

	public InterstitialAdPopcornAdapter(InterstitialModule interstitialModule, AdEntry adEntry, ARPMEntry arpmEntry) {
		super(interstitialModule, adEntry, arpmEntry);
	}

	@Override
	public void loadAd() {
		try {
			// The adcode is "appId|placementId". If fewer than two parts remain after trailing
			// empty ones are dropped, or if either part is empty, error 104 is thrown and the
			// catch reports TYPE_FAIL.
			String[] adcodeData = adEntry.getAdcode().split("\\|");

			if (adcodeData.length < 2) {
				throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode Data").getMsg());
			}
			String appId = adcodeData[0];
			pubId = adcodeData[1];
			if (appId.isEmpty() || pubId.isEmpty()) {
				throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode incorrect").getMsg());
			}

			if (adEntry.getAdcode().equals("")) {
				new BMAdError(121).printMsg(AdPopcornAdapter.TAG, "AppId is Empty");
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			} else {
				// The GDPR flag reaches the SDK only when consent was obtained, and it is true
				// only for YES.
				Consent consent = new Consent(mContext);
				if (consent.isConsentObtain()) {
					if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
						AdPopcornSSP.gdprConsentAvailable(true);
					} else {
						AdPopcornSSP.gdprConsentAvailable(false);
					}
				}

				// While the SDK is not initialised, each call starts init again and loads from its
				// callback.
				if (!AdPopcornSSP.isInitialized(mContext)) {
					AdPopcornAdapter.doInit = true;
					AdPopcornSSP.init(mContext, appId, new SdkInitListener() {
						@Override
						public void onInitializationFinished() {
							loadAdPopcornInterstitialAd();
						}
					});
				} else {
					loadAdPopcornInterstitialAd();
				}
			}
		} catch (Exception e) {
			// Every exception in loadAd is logged with its cause and reported as TYPE_FAIL.
			new BMAdError(300).printMsg(AdPopcornAdapter.TAG, e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			return;
		}
	}

	/**
	 * Uses the pubId set by loadAd() as the placement and mActivity as the activity the ad is
	 * shown over; each call creates a new SDK ad object that replaces any earlier one.
	 */
	private void loadAdPopcornInterstitialAd() {
		try {
			adPopcornIntersitialAd = new AdPopcornSSPInterstitialAd(mContext);
			adPopcornIntersitialAd.setPlacementId(pubId);
			adPopcornIntersitialAd.setCurrentActivity(mActivity);
			adPopcornIntersitialAd.setInterstitialEventCallbackListener(new IInterstitialEventCallbackListener() {
				@Override
				public void OnInterstitialLoaded() {
					LogUtil.write_Log(AdPopcornAdapter.TAG, "interstitial AD loaded");
					// Records this adapter's TAG in the module's nSuccesCode before telling the
					// module, through mInterstitial.loadAd(), that the load succeeded.
					mInterstitial.nSuccesCode = AdPopcornAdapter.TAG;
					mInterstitial.loadAd();
				}

				@Override
				public void OnInterstitialReceiveFailed(SSPErrorCode sspErrorCode) {
					LogUtil.write_Log(AdPopcornAdapter.TAG, "OnInterstitialReceiveFailed[" + sspErrorCode.getErrorCode() + "] Message : " + sspErrorCode.getErrorMessage());
					new BMAdError(301).printMsg(AdPopcornAdapter.TAG, sspErrorCode.getErrorMessage());
					// 5002 is reported as no fill
					if (sspErrorCode.getErrorCode() == 5002) {
						mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
					} else {
						mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
					}
				}

				@Override
				public void OnInterstitialOpened() {
					// The module is told the ad is on screen when the SDK opens it, not when
					// showAd() is called.
					mInterstitial.showAd();
				}

				@Override
				public void OnInterstitialOpenFailed(SSPErrorCode sspErrorCode) {
					LogUtil.write_Log(AdPopcornAdapter.TAG, "OnInterstitialOpenFailed[" + sspErrorCode.getErrorCode() + "] Message : " + sspErrorCode.getErrorMessage());
					// If the module has no showFailed at run time, the NoSuchMethodError is
					// printed instead of being thrown out of the SDK callback.
					try {
						BMAdError err = new BMAdError(140).printMsg(AdPopcornAdapter.TAG, sspErrorCode.getErrorMessage());
						mInterstitial.showFailed(err.getMsg());
					} catch (NoSuchMethodError err) {
						err.printStackTrace();
					}
				}

				@Override
				public void OnInterstitialClosed(int closeEvent) {
					mInterstitial.loadClose();
				}

				@Override
				public void OnInterstitialClicked() {
					try {
						mInterstitial.loadClicked();
					} catch (NoSuchMethodError err) {
						// loadClicked is not available on this client
					}
				}
			});
			adPopcornIntersitialAd.loadAd();
		} catch (Exception e) {
			// Setup errors here log code 301 and report a plain failure.
			new BMAdError(301).printMsg(AdPopcornAdapter.TAG, e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
	}

	@Override
	public void showAd() {
		// Does nothing until a load has created an ad object.
		if (adPopcornIntersitialAd != null) {
			adPopcornIntersitialAd.showAd();
		}
	}

	@Override
	public boolean isLoaded() {
		// The loaded state comes from the module, not from the SDK ad object.
		return mInterstitial.isLoaded();
	}

}
