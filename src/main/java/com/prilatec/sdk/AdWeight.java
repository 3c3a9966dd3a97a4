/*
 * Makes a weighted random pick over a run of waterfall entries that follow one another. The list
 * is held as given, not copied or changed, and one random source is shared by every instance.
 */
package com.prilatec.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks the first attempt of a waterfall. The entries that share the order of the current entry,
 * from startIndex on, split the traffic in proportion to their weights.
 */
public class AdWeight {
    private static final Random sRandom = new Random();

    private final List<AdEntry> mAdList;
    private final String mAdType;

    public AdWeight(Context context, List<AdEntry> adList, String adType) {
        mAdList = adList;
        mAdType = adType;
    }

    /**
     * The chosen entry, or null when the candidates' weights add up to nothing.
     */
    public AdEntry applyWeight(AdEntry current, int startIndex) {
        List<AdEntry> candidates = new ArrayList<>();
        int total = 0;
        // The run stops at the first entry with a different order, so only a list sorted by order
        // gives a complete group.
        for (int i = startIndex; i < mAdList.size() && mAdList.get(i).getOrder() == current.getOrder(); i++) {
            candidates.add(mAdList.get(i));
            // A negative weight counts as 0, so it neither adds to the total nor wins a pick.
            total += Math.max(0, mAdList.get(i).getWeight());
        }
        if (total <= 0) {
            LogUtil.write_Log("AdWeight", mAdType + " no weighted entry");
            return null;
        }
        // With weights 70 and 30 the total is 100 and pick falls in 0..99. Values 0..69 go below
        // zero at the first entry and 70..99 at the second. A zero-weight entry subtracts nothing
        // and is never returned.
        int pick = sRandom.nextInt(total);
        for (AdEntry entry : candidates) {
            pick -= Math.max(0, entry.getWeight());
            if (pick < 0) {
                return entry;
            }
        }
        // pick is always below total, the sum this loop subtracts, so the loop returns before this
        // line is reached.
        return null;
    }
}
