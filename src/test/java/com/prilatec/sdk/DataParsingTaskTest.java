/*
 * Tests the task that fetches a zone's ad waterfall from a local bid server. The task should
 * return the entries in order on the main thread, and it should report failure for an unknown zone
 * or a server that can't be reached. The request helper starts the task, stores the callback
 * result in one of two atomic references, and blocks until one of them is set. Each test then
 * inspects those references. Because request waits for the result, the server is stopped in the
 * finally block only after the callback has run.
 */
package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import bidserver.BidServer;

import com.prilatec.sdk.defined.ADS;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataParsingTaskTest {
    /**
     * Exactly one of these two references is expected to be set after a request; JUnit makes a new
     * instance per test, so both start null.
     */
    private final AtomicReference<List<AdEntry>> entries = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    private void request(String zone, String adType) {
        AdEntry request = new AdEntry(zone);
        // The version set on the request is expected to be copied onto every returned entry, as
        // the first test checks.
        request.setObhversion("1.1.3U");
        new DataParsingTask(adType, request, RuntimeEnvironment.getApplication(), new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                // The assertion on the main looper is there to check that results are delivered on
                // the main thread, not on the task's worker thread.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                entries.set(adList);
            }

            @Override
            public void fail(String msg) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                failure.set(msg);
            }
        }).start();
        // Polls until either callback has stored its value.
        Await.until(() -> entries.get() != null || failure.get() != null);
    }

    @Test
    public void zoneWithEntriesGivesTheWaterfallInOrder() throws Exception {
        BidServer server = BidServer.start("src/test/data/core.json");
        try {
            request("zone-reward", ADS.ADTYPE.TYPE_REWARD.getName());
        } finally {
            server.stop();
        }
        List<AdEntry> list = entries.get();
        assertEquals(2, list.size());
        AdEntry first = list.get(0);
        AdEntry second = list.get(1);
        // These values come from the zone's first entry in core.json.
        assertEquals("2e88609b-d916-11e9-9e1d-02c31b446301", first.getAdtype());
        assertEquals("game-1", first.getAdcode());
        assertEquals("rewarded", first.getPubid());
        assertEquals("real-7", first.getRealzoneid());
        assertEquals("zone-reward", second.getRealzoneid());
        assertEquals(1, second.getWeightorder());
        assertEquals("1.1.3U", second.getObhversion());
        // Both entries carry the same ssid and adid, so these ids belong to the request as a whole
        // and not to single entries.
        assertNotNull(first.getSsid());
        assertEquals(first.getSsid(), second.getSsid());
        assertEquals(first.getAdid(), second.getAdid());
    }

    @Test
    public void unknownZoneFails() throws Exception {
        BidServer server = BidServer.start("src/test/data/core.json");
        try {
            request("no-zone", ADS.ADTYPE.TYPE_REWARD.getName());
        } finally {
            server.stop();
        }
        assertNull(entries.get());
        assertTrue(failure.get(), failure.get().contains("unknown zone"));
    }

    @Test
    public void unreachableServerFails() {
        // No server is started here, so the connection fails and only fail is reached.
        request("zone-reward", ADS.ADTYPE.TYPE_REWARD.getName());
        assertNull(entries.get());
        assertNotNull(failure.get());
    }
}
