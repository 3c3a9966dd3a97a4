/*
 * Checks AdWeight.applyWeight on small waterfalls built from JSON holding only order and weight,
 * each call with a fresh AdWeight, a null first argument and the type reward. Within the first
 * order only the weighted entry is returned, over twenty draws; a later order passed with index 2
 * returns its own entry; and an order whose entries all weigh zero gives null, even when a later
 * order has weight.
 */
package com.prilatec.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWeightTest {
    private static AdEntry entry(int order, int weight) throws Exception {
        return new AdEntry(new JSONObject().put("order", order).put("weight", weight));
    }

    @Test
    public void onlyWeightedEntriesOfTheFirstOrderAreChosen() throws Exception {
        AdEntry unweighted = entry(1, 0);
        AdEntry weighted = entry(1, 100);
        AdEntry later = entry(2, 100);
        List<AdEntry> list = Arrays.asList(unweighted, weighted, later);
        for (int i = 0; i < 20; i++) {
            assertSame(weighted, new AdWeight(null, list, "reward").applyWeight(unweighted, 0));
        }
        assertSame(later, new AdWeight(null, list, "reward").applyWeight(later, 2));
    }

    @Test
    public void noWeightGivesNoEntry() throws Exception {
        List<AdEntry> list = Arrays.asList(entry(1, 0), entry(2, 100));
        assertNull(new AdWeight(null, list, "reward").applyWeight(list.get(0), 0));
    }
}
