/*
 * A RelativeLayout with only the Context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layout every ad module is; adapters place network views in it.
 */
public class BaseAdLayout extends RelativeLayout {
    public BaseAdLayout(Context context) {
        super(context);
    }
}
