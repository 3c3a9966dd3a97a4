/*
 * Stand-in for the Admixer SDK's native main view, placed in the app's native layout: it shows the
 * ad's main image (an ImageView the caller loads the image into) or its VAST video (a player).
 * A width or height of 0 fills the view's width or wraps the content.
 */
package com.mitetix.admixerssp.common.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.core.AXAdVideoView;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

public class NativeMainAdView extends RelativeLayout {
    private ImageView mImageView;

    public NativeMainAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the video as the main view. The listener gets no player events from it. */
    public void createView(int width, int height, VideoAdAsset videoAsset, Object listener) {
        removeAllViews();
        mImageView = null;
        addView(new AXAdVideoView(getContext(), videoAsset, null), params(width, height));
    }

    /** Makes the image view for the main image; the caller loads imageUrl into getImageView(). */
    public void createView(int width, int height, String imageUrl) {
        removeAllViews();
        mImageView = new ImageView(getContext());
        mImageView.setAdjustViewBounds(true);
        addView(mImageView, params(width, height));
    }

    public ImageView getImageView() {
        return mImageView;
    }

    private static LayoutParams params(int width, int height) {
        return new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.WRAP_CONTENT);
    }
}
