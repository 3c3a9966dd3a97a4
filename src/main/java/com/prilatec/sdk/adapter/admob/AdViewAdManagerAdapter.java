/*
 * Shows a Google Ad Manager banner inside the host AdViewModule. loadAd wraps loadAdManager, which
 * builds the view, picks a size, applies the SDK-wide request configuration and starts the
 * request. adViewListener then reports the outcome to the module and adds the view only once an ad
 * has loaded. The lifecycle overrides pass pause, resume and destroy to the view when one exists.
 */
package com.prilatec.sdk.adapter.admob;

import android.graphics.Color;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Collections;
import java.util.List;

public class AdViewAdManagerAdapter extends AdViewBidmad {
	/**
	 * Null until loadAd runs; the lifecycle overrides skip the call while it is null.
	 */
	private AdManagerAdView googleAdView = null;

	public AdViewAdManagerAdapter(AdViewModule adView, AdEntry adEntry, ARPMEntry arpmEntry) {
		super(adView, adEntry, arpmEntry);
	}

	@Override
	public void loadAd() {
		try {
			LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "Adcode : " + this.adEntry.getAdcode());

			loadAdManager();

		} catch (Exception e) {
			// Any exception while building or starting the request, for example a null from
			// getbSize, becomes a load failure.
			BMAdError error = new BMAdError(300);
			error.printMsg(AdMobAdapter.AD_MANAGER_TAG, e.getMessage());
			mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
	}

	// Google AdManager
	private void loadAdManager() {
		googleAdView = new AdManagerAdView(mAdview.getContext());
		googleAdView.setAdUnitId(adEntry.getAdcode());
		// Only the exact strings 320x100 and 300x250 get a larger size; any other value falls back
		// to the standard banner.
		if(this.adEntry.getbSize().equals("320x100")) {
			googleAdView.setAdSizes(AdSize.LARGE_BANNER);
		}else if(this.adEntry.getbSize().equals("300x250")) {
			googleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
		}else {
			googleAdView.setAdSizes(AdSize.BANNER);
		}

		googleAdView.setAdListener(adViewListener);
		// Built fresh on each load, so a test device id or child-directed tag from an earlier load
		// is dropped if it is no longer set.
		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
		if (!Common.getGgTestDeviceid().isEmpty()) {
			List<String> testDeviceIds = Collections.singletonList(Common.getGgTestDeviceid());
			requestConfiguration = requestConfiguration.toBuilder().setTestDeviceIds(testDeviceIds).build();
		}
		if (AdOption.getInstance().isChildDirected()) {
			requestConfiguration = requestConfiguration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
		}
		// This configuration is global to the Mobile Ads SDK, so it applies to every later request
		// in the process, not only to this banner.
		MobileAds.setRequestConfiguration(requestConfiguration);
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		googleAdView.loadAd(adRequest);
	}

	private AdListener adViewListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "banner AD loaded.");

			// The view joins the module's layout only after a fill, centered by setPlaceCenter, so
			// a failed load adds nothing.
			mAdview.addView(mAdview.setPlaceCenter(googleAdView,adEntry));
			mAdview.setBackgroundColor(Color.TRANSPARENT);
			mAdview.loadSuccess(adEntry);
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			int errerCodeNumber = loadAdError.getCode();
			String errorMsg = "";
			switch (errerCodeNumber) {
				case AdRequest.ERROR_CODE_NO_FILL:
					errorMsg = "No fill ";
					break;
				case 0:
					errorMsg = "Internal error ";
					break;
				case 2:
					errorMsg = "Network Error ";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					errorMsg = "Invalid request ";
					break;
				default:
					errorMsg = "";
			}
			LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdFailedToLoad : " + errorMsg + errerCodeNumber);

			if (mAdview != null) {
				BMAdError error = new BMAdError(301);
				error.printMsg(AdMobAdapter.AD_MANAGER_TAG, errorMsg);
				// No-fill is reported as TYPE_NOFILL; every other code, including ones without a
				// message above, is reported as TYPE_FAIL.
				if (AdRequest.ERROR_CODE_NO_FILL == errerCodeNumber) {
					mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
				} else {
					mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
				}
			}
		}

		@Override
		public void onAdOpened() {
			LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdOpened");
		}

		@Override
		public void onAdClosed() {
			LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdClosed");
			if (mAdview != null) {
				mAdview.loadClose();
			}
		}

		@Override
		public void onAdClicked() {
			LogUtil.write_Log(AdMobAdapter.AD_MANAGER_TAG, "onAdClicked");
			if (mAdview != null) {
				mAdview.loadClicked(adEntry);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (googleAdView != null) {
			googleAdView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (googleAdView != null) {
			googleAdView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (googleAdView != null) {
			googleAdView.destroy();
		}
	}
}
