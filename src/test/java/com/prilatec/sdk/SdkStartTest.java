/*
 * Checks SDK start against a local bid server that serves core.json. A known app key should mark
 * initialisation done, register adapter class paths and display names for each network, and start
 * Admixer, which fetches its media key and ad units in exactly one request. An unknown key should
 * leave the SDK stopped, and an unknown network tag should give no path. A fresh server is started
 * before each test and stopped after it.
 */
package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ad.helper.openbidding.initialize.BaseAuthTask;
import bidserver.BidServer;

import com.mitetix.admixerssp.common.AdMixer;
import com.prilatec.sdk.adapter.admixer.AdmixerAdapter;
import com.prilatec.sdk.adapter.applovin.ApplovinAdapter;
import com.prilatec.sdk.adapter.fyber.FyberAdapter;
import com.prilatec.sdk.adapter.unityads.UnityAdsAdapter;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.defined.ADS;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private BidServer server;

    @Before
    public void startServer() throws Exception {
        server = BidServer.start("src/test/data/core.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private boolean start(String appKey) {
        return Await.started(RuntimeEnvironment.getApplication(), appKey);
    }

    @Test
    public void knownKeyStartsEveryRegistrar() {
        // The flag is static and persists between tests in the same JVM, so it is reset to make
        // the wait at the end see the initialisation from this start.
        AdmixerAdapter.isInitialize = false;
        assertTrue(start("app-key-1"));
        assertTrue(BaseAuthTask.getInitStatus());

        // The path is built from the ad format and the network tag; for example Reward plus the
        // Unity Ads tag gives the RewardUnityAdsAdapter class.
        assertEquals("com.prilatec.sdk.adapter.unityads.RewardUnityAdsAdapter",
                AdapterUtil.getAdNetworkPath("Reward", UnityAdsAdapter.TAG));
        assertEquals("com.prilatec.sdk.adapter.applovin.RewardApplovinAdapter",
                AdapterUtil.getAdNetworkPath("Reward", ApplovinAdapter.TAG));
        assertEquals("com.prilatec.sdk.adapter.fyber.RewardFyberAdapter",
                AdapterUtil.getAdNetworkPath("Reward", FyberAdapter.TAG));
        assertEquals("UnityAds", ADS.getNetworkName(UnityAdsAdapter.TAG));

        Await.until(() -> AdmixerAdapter.isInitialize);
        assertEquals("media-1", AdMixer.getInstance().getMediaKey());
        assertEquals(Arrays.asList("unit-a", "unit-b"), AdMixer.getInstance().getAdUnits());
        // Exactly one ad-unit request is expected, so starting the SDK must not fetch the units
        // twice.
        assertEquals(1, server.received("/admixer/adunits").size());
    }

    @Test
    public void unknownKeyLeavesTheSdkStopped() {
        assertFalse(start("no-such-key"));
        assertFalse(BaseAuthTask.getInitStatus());
    }

    @Test
    public void unregisteredNetworkHasNoAdapterPath() {
        // An unknown tag gives an empty display name, while the path lookup throws
        // IllegalArgumentException instead.
        assertEquals("", ADS.getNetworkName("not-a-tag"));
        try {
            AdapterUtil.getAdNetworkPath("Reward", "not-a-tag");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
