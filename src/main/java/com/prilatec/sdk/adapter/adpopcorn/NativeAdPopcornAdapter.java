/*
 * Loads an AdPopcorn native ad and places it in the host layout. loadAd() parses the adcode into
 * an app id and pubId, sets the GDPR flag, then calls loadAdPopcornNativeAd() either from the SDK
 * init callback or directly. That method inflates the adapter's layout as the SDK native view and
 * binds it. On success it moves the view into the module's inner container inside mLayout, while
 * failures and clicks go to mNativeAd; onDestroy() releases the SDK view.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdBidmad;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.SdkInitListener;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.nativead.binder.NAMViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

/**
 * <p>AdPopcorn Native Adapter Class.</p>
 */
public class NativeAdPopcornAdapter extends NativeAdBidmad {

	private AdPopcornSSPNativeAd adPopcornNativeAd;
	private String pubId;

	/**
	 * <p>Native Network Adapter Constructor.</p>
	 *
	 * @param nativeAdModule - Context module(adview or nativeAd)
	 * @param adEntry        - A model class that has network information from the server.
	 * @param adLayout       - A parent layout of main Core of native.
	 * @param iconView       - View for Icon Resource.
	 * @param titleView      - View for Title View.
	 * @param contextView    - View for Context Value.
	 * @param innerImage     - View for innerImage.
	 * @param cta            - View for Cta button. (ex : install,view)
	 * @param arpmEntry      - A model class that contains ARPM information returned from the server.
	 */
	public NativeAdPopcornAdapter(NativeAdModule nativeAdModule, AdEntry adEntry, ViewGroup adLayout, ImageView iconView, TextView titleView,
								 TextView contextView, ImageView innerImage, Button cta, ARPMEntry arpmEntry) {
		super(nativeAdModule, adEntry, adLayout, iconView, titleView, contextView, innerImage, cta, arpmEntry);
	}

	@Override
	public void loadAd() {
		try {
			LogUtil.write_Log(AdPopcornAdapter.TAG, "loadAd");
			// The adcode format is "appId|placementId". For example, "A|" splits to one part and
			// fails as "Adcode Data", and "|B" fails as "Adcode incorrect"; both are reported as
			// TYPE_FAIL.
			String[] adcodeData = mAdEntry.getAdcode().split("\\|");
			if (adcodeData.length < 2) {
				throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode Data").getMsg());
			}
			String appId = adcodeData[0];
			pubId = adcodeData[1];
			if (appId.isEmpty() || pubId.isEmpty()) {
				throw new Exception(new BMAdError(104).printMsg(AdPopcornAdapter.TAG, "Adcode incorrect").getMsg());
			}
			// Only obtained consent changes the SDK GDPR flag, and any status other than YES gives
			// false.
			Consent consent = new Consent(mContext);
			if (consent.isConsentObtain()) {
				if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
					AdPopcornSSP.gdprConsentAvailable(true);
				} else {
					AdPopcornSSP.gdprConsentAvailable(false);
				}
			}
			if (!AdPopcornSSP.isInitialized(mContext)) {
				// Logs the flag's earlier value before setting it.
				LogUtil.write_Log(AdPopcornAdapter.TAG, "doInit : " + AdPopcornAdapter.doInit);
				AdPopcornAdapter.doInit = true;
				AdPopcornSSP.init(mContext, appId, new SdkInitListener() {
					@Override
					public void onInitializationFinished() {
						LogUtil.write_Log(AdPopcornAdapter.TAG, "onInitializationFinished");
						// Runs outside loadAd()'s try block, so exceptions thrown while loading
						// from here are not turned into loadFailed.
						loadAdPopcornNativeAd();
					}
				});
			} else {
				LogUtil.write_Log(AdPopcornAdapter.TAG, "isInitialized");
				// Called inside the try block, so an exception while building the native view is
				// caught and reported as TYPE_FAIL.
				loadAdPopcornNativeAd();
			}
		} catch (Exception e) {
			LogUtil.write_Log(AdPopcornAdapter.TAG, "Exception loadNativeAd : " + e.getMessage());
			new BMAdError(300).printMsg(AdPopcornAdapter.TAG, e.getMessage());
			mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
	}

	/**
	 * loading native ads
	 */

	private void loadAdPopcornNativeAd() {
		// The root of adpopcorn_native_layout must be an AdPopcornSSPNativeAd for this cast to
		// work. It is inflated without a parent so that it can later be added to the container.
		adPopcornNativeAd = (AdPopcornSSPNativeAd) LayoutInflater.from(mContext).inflate(R.layout.adpopcorn_native_layout, null);
		adPopcornNativeAd.setPlacementId(pubId);

		View simpleView = adPopcornNativeAd.findViewById(R.id.gfp_native_simple_ad);
		// The binder is keyed by the id of the gfp_native_simple_ad view inside the inflated
		// layout.
		NAMViewBinder binder = new NAMViewBinder.Builder(simpleView.getId()).build();

		adPopcornNativeAd.setNamViewBinder(binder);
		adPopcornNativeAd.setNativeAdEventCallbackListener(new INativeAdEventCallbackListener() {
			@Override
			public void onNativeAdLoadSuccess() {
				LogUtil.write_Log(AdPopcornAdapter.TAG, "onNativeAdLoadSuccess");
				ViewGroup container = (ViewGroup) mNativeAd.getNativeAdInnerContainer();
				// Clears the inner container first so that only this ad's view remains before the
				// container is added to mLayout.
				container.removeAllViews();
				container.addView(adPopcornNativeAd);
				mLayout.addView(container);
				mNativeAd.loadSuccess();
			}

			@Override
			public void onNativeAdLoadFailed(SSPErrorCode sspErrorCode) {
				LogUtil.write_Log(AdPopcornAdapter.TAG, "onNativeAdLoadFailed : [" + sspErrorCode.getErrorCode() + "] " + sspErrorCode.getErrorMessage());
				new BMAdError(301).printMsg(AdPopcornAdapter.TAG, sspErrorCode.getErrorMessage());
				// 5002 is reported as no fill
				if (5002 == sspErrorCode.getErrorCode()) {
					mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
				} else {
					mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
				}
			}

			// Impressions and hiding are only logged, and the module is not told about them.
			@Override
			public void onImpression() {
				LogUtil.write_Log(AdPopcornAdapter.TAG, "onImpression");
			}

			@Override
			public void onClicked() {
				LogUtil.write_Log(AdPopcornAdapter.TAG, "onClicked");
				// Clicks are forwarded with this network's TAG.
				mNativeAd.onClicked(AdPopcornAdapter.TAG);
			}

			@Override
			public void onAdHidden() {
				LogUtil.write_Log(AdPopcornAdapter.TAG, "onAdHidden");
			}
		});
		adPopcornNativeAd.loadAd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Together with the reset below, this null check means a later onDestroy skips destroy().
		if(adPopcornNativeAd != null) {
			adPopcornNativeAd.destroy();
		}
		adPopcornNativeAd = null;
	}
}
