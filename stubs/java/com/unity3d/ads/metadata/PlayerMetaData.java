/*
 * Stand-in for Unity Ads' player metadata: the server id for server-side reward callbacks, which
 * this stand-in's ads never send.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData {
    private String mServerId;

    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    /**
     * Stores nothing in this stub; Unity Ads saves the metadata for its SDK to read.
     */
    public void commit() {
    }
}
