/*
 * Shows an AdMob banner inside the host AdViewModule and can make a zone's first standard banner
 * collapse to the bottom. The constructor picks the log tag. loadAdMob chooses a fixed,
 * collapsible or adaptive size, sets the SDK-wide request configuration and starts the request,
 * and adViewListener reports the result to the module. A static map shared by every instance
 * records which zone ids have already had a collapsible request. Each zone therefore gets at most
 * one such request until AdMobAdapter.reset clears the map.
 */
package com.prilatec.sdk.adapter.admob;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdViewAdMobAdapter extends AdViewBidmad {
	private AdView googleAdView = null;
	/**
	 * Keyed by zone id; only the keys matter, and every stored value is an empty string. Shared
	 * across instances and created by the first constructor call.
	 */
	private static Map<String, String> admobCollapsibleRequestInfo;
	private String AD_TAG = AdMobAdapter.ADMOB_TAG;

	public AdViewAdMobAdapter(AdViewModule adView, AdEntry adEntry, ARPMEntry arpmEntry) {
		super(adView, adEntry, arpmEntry);
		try {
			if (admobCollapsibleRequestInfo == null) {
				admobCollapsibleRequestInfo = new HashMap<>();
			}
			// An empty adtype falls back to the AdMob tag; a null one throws, and the catch below
			// picks the same tag.
			this.AD_TAG = adEntry.getAdtype().isEmpty() ? AdMobAdapter.ADMOB_TAG : adEntry.getAdtype();

		} catch (Exception e) {
			e.printStackTrace();
			this.AD_TAG = AdMobAdapter.ADMOB_TAG;
		}
	}

	@Override
	public void loadAd() {
		try {
			LogUtil.write_Log(AD_TAG, "Adcode : " + this.adEntry.getAdcode());

			loadAdMob();

		} catch (Exception e) {
			BMAdError error = new BMAdError(300);
			error.printMsg(AD_TAG, e.getMessage());
			mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
	}

	// Google AdMob
	private void loadAdMob() {
		googleAdView = new AdView(mAdview.getContext());
		googleAdView.setAdUnitId(adEntry.getAdcode());
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		if(this.adEntry.getbSize().equals("320x100")) {
			googleAdView.setAdSize(AdSize.LARGE_BANNER);
		}else if(this.adEntry.getbSize().equals("300x250")) {
			googleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		}else {
			// Reached only for sizes other than 320x100 and 300x250; the extras ask for a bottom
			// collapsible banner with a fresh UUID for each request.
			if (checkCollapsibleAdRequirements()) {
				Bundle extras = new Bundle();
				extras.putString("collapsible", "bottom");
				extras.putString("collapsible_request_id", UUID.randomUUID().toString());
				adRequestBuilder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras);

				// Full banners use the measured width in dp from getAdWidth, and others use a
				// fixed 320; the height is 50 in both cases.
				int width = mAdview.isFullBanner() ? getAdWidth() : 320;
				googleAdView.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(width, 50));
				// Marked before the result is known, so even a failed collapsible load uses up the
				// zone's one chance.
				admobCollapsibleRequestInfo.put(adEntry.getZoneid(), "");
			} else {
				googleAdView.setAdSize(getAdSize());
			}
		}

		googleAdView.setAdListener(adViewListener);
		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
		if (!Common.getGgTestDeviceid().isEmpty()) {
			List<String> testDeviceIds = Collections.singletonList(Common.getGgTestDeviceid());
			requestConfiguration = requestConfiguration.toBuilder().setTestDeviceIds(testDeviceIds).build();
		}
		if (AdOption.getInstance().isChildDirected()) {
			requestConfiguration = requestConfiguration.toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
		}
		// Replaces the SDK-wide configuration for all later requests in the process.
		MobileAds.setRequestConfiguration(requestConfiguration);
		AdRequest adRequest = adRequestBuilder.build();
		googleAdView.loadAd(adRequest);

	}

	private AdListener adViewListener = new AdListener() {
		@Override
		public void onAdLoaded() {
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
			LogUtil.write_Log(AD_TAG, "onAdFailedToLoad : " + errorMsg + errerCodeNumber);

			if (mAdview != null) {
				BMAdError error = new BMAdError(301);
				error.printMsg(AD_TAG, errorMsg);
				if (AdRequest.ERROR_CODE_NO_FILL == errerCodeNumber) {
					mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
				} else {
					mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
				}
			}
		}

		@Override
		public void onAdOpened() {
			LogUtil.write_Log(AD_TAG, "onAdOpened");
		}

		@Override
		public void onAdClosed() {
			LogUtil.write_Log(AD_TAG, "onAdClosed");
			if (mAdview != null) {
				mAdview.loadClose();
			}
		}

		@Override
		public void onAdClicked() {
			LogUtil.write_Log(AD_TAG, "onAdClicked");
			if (mAdview != null) {
				mAdview.loadClicked(adEntry);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (googleAdView != null) {
			googleAdView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (googleAdView != null) {
			googleAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (googleAdView != null) {
			googleAdView.destroy();
		}
	}

	/**
	 * Returns a width in dp: the parent's pixel width divided by density, so 1080 px at density
	 * 3.0 gives 360. A missing parent, or one not yet laid out (width 0), falls back to the
	 * display width.
	 */
	private int getAdWidth() {
		int adWidth = 0;
		Resources resources = mContext.getResources();
		DisplayMetrics outMetrics = resources.getDisplayMetrics();

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		View targetView = (View) mAdview.getParent();
		if(targetView != null) {
			widthPixels = targetView.getWidth();
			LogUtil.write_Log(AD_TAG, "targetView widthPixels = " + widthPixels);
			adWidth = (int) (widthPixels / density);
		}
		if(adWidth == 0) {
			widthPixels = outMetrics.widthPixels;
			LogUtil.write_Log(AD_TAG, "display widthPixels = " + widthPixels);
			adWidth = (int) (widthPixels / density);
		}
		LogUtil.write_Log(AD_TAG, "getAdSize = " + adWidth);
		LogUtil.write_Log(AD_TAG, "getAdSize density = " + density);

		return adWidth;
	}

	/**
	 * Gets Google's inline adaptive banner ad size.
	 *
	 * @return AdSize
	 */
	private AdSize getAdSize() {
		try {
			// Adaptive only for full banners, and on Flutter only when bSize is 0x0; for example,
			// Flutter with 320x50 gets BANNER. A NoSuchMethodError from a module that lacks one of
			// these methods at runtime also yields BANNER.
			return mAdview.isFullBanner() && !(mAdview.isFlutter() && !adEntry.getbSize().equals("0x0")) ?
					AdSize.getInlineAdaptiveBannerAdSize(getAdWidth(), 50) :
					AdSize.BANNER;
		} catch (NoSuchMethodError e) {
			return AdSize.BANNER;
		}
	}

	/**
	 * Check collapsible condition.
	 *
	 * @return boolean
	 */
	private boolean checkCollapsibleAdRequirements() {
		boolean isNeedCollapsible = false;
		try {
			// All three conditions must hold: the 0x50 size, no earlier collapsible request for
			// this zone, and the module's first ad request. A NoSuchMethodError leaves the result
			// false.
			isNeedCollapsible = adEntry.getbSize().equals("0x50") &&
					!admobCollapsibleRequestInfo.containsKey(adEntry.getZoneid()) &&
					mAdview.isFirstAdRequest();
		} catch (NoSuchMethodError ignored) {
		}
		return isNeedCollapsible;
	}

	/**
	 * Forgets every zone, so each may request one collapsible banner again.
	 */
	protected static void reset() {
		if (admobCollapsibleRequestInfo != null) {
			admobCollapsibleRequestInfo.clear();
		}
	}
}
