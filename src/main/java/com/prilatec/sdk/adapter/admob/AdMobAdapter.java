/*
 * Registers the Google Mobile Ads networks with the adapter framework. init starts the SDK, maps
 * both AdMob tags to one shared AdapterEntry, and maps the Ad Manager tag to its own entry that
 * has the same package name and version. getSdkVersion reads back the AdMob entry, and reset also
 * clears the banner adapter's record of collapsible requests.
 */
package com.prilatec.sdk.adapter.admob;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;
import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

public class AdMobAdapter extends Adapter {
	public static final String ADMOB_TAG = "ce56da00-1a18-11e9-9ed2-02c31b446301";
	public static final String ADMOB_OB_TAG = "e2678be7-2fbf-11ec-8e02-021baddf8c08";
	public static final String AD_MANAGER_TAG = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";

	public AdMobAdapter(Context context) {
		super(context);
	}

	@Override
	public void init() {
		super.init();

		String ggAdVersion = "24.4.0.1";
		if (!ggAdVersion.isEmpty()) {
			MobileAds.initialize(mContext);

			AdapterEntry admobAdapterEntry = new AdapterEntry();
			admobAdapterEntry.setName(ReflectionFactor.ClassNameNetwork.ADMOB.VALUE);
			admobAdapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ADMOB.name().toLowerCase());
			admobAdapterEntry.setVersion(ggAdVersion);
			adaptedMap.put(ADMOB_TAG, admobAdapterEntry);
			adaptedMap.put(ADMOB_OB_TAG, admobAdapterEntry);

			AdapterEntry adxAdapterEntry = new AdapterEntry();
			adxAdapterEntry.setName(ReflectionFactor.ClassNameNetwork.ADMANAGER.VALUE);
			adxAdapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ADMOB.name().toLowerCase());
			adxAdapterEntry.setVersion(ggAdVersion);
			adaptedMap.put(AD_MANAGER_TAG, adxAdapterEntry);
		}
	}

	@Override
	protected String getSdkVersion() {
		// Throws NullPointerException if called before init has filled the map.
		return Objects.requireNonNull(adaptedMap.get(ADMOB_TAG)).getVersion();
	}

	@Override
	public void reset() {
		super.reset();
		// Lets each zone request a collapsible banner again after a reset.
		AdViewAdMobAdapter.reset();
	}

}
