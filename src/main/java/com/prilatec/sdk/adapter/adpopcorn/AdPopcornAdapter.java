/*
 * Registers the AdPopcorn network with the mediation layer. init() puts an AdapterEntry keyed by
 * TAG into the inherited adaptedMap, and getSdkVersion() reads the version back from that entry,
 * so init() must run first.
 */
package com.prilatec.sdk.adapter.adpopcorn;

import android.content.Context;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

import java.util.Objects;

/**
 * <p>AdPopcorn Mediation Adapter</p>
 */
public class AdPopcornAdapter extends Adapter {

	public static final String TAG = "ccde2ee6-1e2d-11ef-8e98-026864a21938";

	/**
	 * <p>AdPopcorn Network Adapter Constructor.</p>
	 *
	 * @param context - A context of application.
	 */

	public AdPopcornAdapter(Context context) {
		super(context);
	}

	@Override
	public void init() {
		super.init();
		String version = "3.8.2.0";
		if (!version.isEmpty()) {
			AdapterEntry entry = new AdapterEntry();
			entry.setName(ReflectionFactor.ClassNameNetwork.ADPOPCORN.VALUE);
			// The package is the enum constant's name in lower case, so ADPOPCORN becomes
			// "adpopcorn".
			entry.setPackages(ReflectionFactor.ClassNameNetwork.ADPOPCORN.name().toLowerCase());
			entry.setVersion(version);
			adaptedMap.put(TAG, entry);
		}
	}

	/**
	 * <p>Whether AdPopcorn SDK initialization has already been started.</p>
	 */
	protected static boolean doInit = false;

	@Override
	protected String getSdkVersion() {
		// Throws NullPointerException if init() has not yet stored the TAG entry.
		return Objects.requireNonNull(adaptedMap.get(TAG)).getVersion();
	}
}
