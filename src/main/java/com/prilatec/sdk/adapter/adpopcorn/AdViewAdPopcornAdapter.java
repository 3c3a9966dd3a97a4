/*
 * Loads an AdPopcorn banner into the mediation AdView. loadAd() splits the server adcode into an
 * app id and a placement id, which it keeps in pubId, and pushes the GDPR choice to the SDK. It
 * then either starts SDK init and loads from the init callback, or loads at once. bannerLoad()
 * builds the banner, and its listener reports success, failure or clicks back to mAdview; any
 * failure ends in mAdview.loadFailed with the entry.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

/**
 * <p>AdPopcorn Banner Adapter Class.</p>
 */
public class AdViewAdPopcornAdapter extends AdViewBidmad {

	private AdPopcornSSPBannerAd adPopcornBanner;
	private String pubId;

	/**
	 * <p>AdPopcorn Banner Network Adapter Constructor.</p>
	 *
	 * @param adViewModule - Context module(adview or nativeAd)
	 * @param adEntry      - A model class that has network information from the server.
	 * @param arpmEntry    - A model class that contains ARPM information returned from the server.
	 */

	public AdViewAdPopcornAdapter(AdViewModule adViewModule, AdEntry adEntry, ARPMEntry arpmEntry) {
		super(adViewModule, adEntry, arpmEntry);
	}

	@Override
	public void loadAd() {
		try {
			// The adcode is "appId|placementId", and split drops trailing empty parts. So "A|"
			// gives one part and fails as "Adcode Data", while "|B" gives an empty appId and fails
			// as "Adcode incorrect". Parts after the second are ignored.
			String[] adcodeData = adEntry.getAdcode().split("\\|");
			if (adcodeData.length < 2) {
				throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode Data").getMsg());
			}
			String appId = adcodeData[0];
			pubId = adcodeData[1];
			if (appId.isEmpty() || pubId.isEmpty()) {
				throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode incorrect").getMsg());
			}
			// The SDK GDPR flag is set only once consent has been obtained, and any status other
			// than YES sends false.
			Consent consent = new Consent(mContext);
			if (consent.isConsentObtain()) {
				if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
					AdPopcornSSP.gdprConsentAvailable(true);
				} else {
					AdPopcornSSP.gdprConsentAvailable(false);
				}
			}
			// Until the SDK reports itself initialised, each load starts init and loads from its
			// callback.
			if (!AdPopcornSSP.isInitialized(mContext)) {
				AdPopcornAdapter.doInit = true;
				AdPopcornSSP.init(mContext, appId, new SdkInitListener() {
					@Override
					public void onInitializationFinished() {
						bannerLoad();
					}
				});
			} else {
				bannerLoad();
			}
		} catch (Exception e) {
			new BMAdError(300).printMsg(AdPopcornAdapter.TAG, e.getMessage());
			mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			return;
		}
	}

	/**
	 * Needs pubId from loadAd(), since it becomes the placement id; both the direct call and the
	 * init callback run after pubId is set.
	 */
	private void bannerLoad() {
		try {
			adPopcornBanner = new AdPopcornSSPBannerAd(mContext);
			// Maps the server size string to an AdSize. "0x0" means adaptive, and any size not
			// listed here, including "320x50", falls back to 320x50.
			if (adEntry.getbSize().equals("0x0")) {
				adPopcornBanner.setAdSize(AdSize.BANNER_ADAPTIVE_SIZE);
			} else if (adEntry.getbSize().equals("300x250")) {
				adPopcornBanner.setAdSize(AdSize.BANNER_300x250);
			} else if (adEntry.getbSize().equals("320x100")) {
				adPopcornBanner.setAdSize(AdSize.BANNER_320x100);
			} else {
				adPopcornBanner.setAdSize(AdSize.BANNER_320x50);
			}
			adPopcornBanner.setPlacementId(pubId);
			adPopcornBanner.setBannerEventCallbackListener(new IBannerEventCallbackListener() {

				@Override
				public void OnBannerAdReceiveSuccess() {
					LogUtil.write_Log(AdPopcornAdapter.TAG, "onAdLoad : ");

					// The banner is attached, centred, only after the SDK reports that an ad was
					// received.
					mAdview.addView(mAdview.setPlaceCenter(adPopcornBanner, adEntry));
					mAdview.loadSuccess(adEntry);
				}

				@Override
				public void OnBannerAdReceiveFailed(SSPErrorCode sspErrorCode) {
					LogUtil.write_Log(AdPopcornAdapter.TAG, "OnBannerAdReceiveFailed[" + sspErrorCode.getErrorCode() + "] Message : " + sspErrorCode.getErrorMessage());
					new BMAdError(301).printMsg(AdPopcornAdapter.TAG, sspErrorCode.getErrorMessage());
					// 5002 is reported as no fill
					if (sspErrorCode.getErrorCode() == 5002) {
						mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
					} else {
						mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
					}
				}

				@Override
				public void OnBannerAdClicked() {
					mAdview.loadClicked(adEntry);
				}
			});
			adPopcornBanner.loadAd();
		} catch (Exception e) {
			// Errors while building or starting the banner log code 102 and count as a plain
			// failure.
			new BMAdError(102).printMsg(AdPopcornAdapter.TAG, e.getMessage());
			mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			return;
		}
	}

}
