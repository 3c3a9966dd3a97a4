/*
 * Draws an ad marker over an existing ViewGroup, either an "AD" text label or an info icon. Each
 * marker sits in a full-size RelativeLayout added on top of the parent. The Builder collects the
 * context, parent, size, one of nine positions, pixel margins and corner radius, and build copies
 * them into the instance. Both attach methods share the same margin, alignment and translucent
 * rounded background setup, and each call adds a new layer to the parent.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.R;

public class AdSimbol {

    private Context context = null;
    private ViewGroup parentView = null;
    private float size = 0f;
    private int position = 0;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private int cornerRadius = 0;

    /**
     * Copies every Builder value, so changing the Builder afterwards does not affect an instance
     * already built.
     */
    private AdSimbol(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        size = builder.size;
        position = builder.position;
        marginLeft = builder.marginLeft;
        marginTop = builder.marginTop;
        marginRight = builder.marginRight;
        marginBottom = builder.marginBottom;
        cornerRadius = builder.cornerRadius;
    }

    /**
     * Does nothing unless both context and parent were set on the Builder.
     */
    public void attachAdSign() {
        if(context == null || parentView == null) {
            return;
        }

        //font size
        float spSize = UITransfer.getDpToSp(context, UITransfer.getPxToDp(context, (int)size));

        // setTextSize with a plain float takes scaled pixels, which is why size is converted to sp
        // before it is used here.
        TextView tvAd  = new TextView(context);
        tvAd.setText("AD");
        tvAd.setTextSize(spSize);
        tvAd.setGravity(Gravity.CENTER);
        tvAd.setTextColor(Color.parseColor("#afafaf"));

        // The wrapper fills the parent, so the alignment rules place the label against the whole
        // parent area.
        RelativeLayout rl = new RelativeLayout(context);
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);

        // The label's box wraps its text, so size sets only the font and not the box.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Margins are in pixels, as setMargins takes them.
        params.setMargins(
                marginLeft,
                marginTop,
                marginRight,
                marginBottom
        );

        setLayoutAlign(params, position);

        FrameLayout adLayer = new FrameLayout(context);
        adLayer.addView(tvAd);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(cornerRadius);
        // Translucent white fill behind the label, with corners rounded by cornerRadius in pixels.
        gd.setColor(Color.parseColor("#33ffffff"));

        adLayer.setBackground(gd);

        rl.addView(adLayer, params);

        // Each call adds another layer, so calling twice shows two labels.
        parentView.addView(rl);
    }

    /**
     * Returns the icon view, or null when context or parent is missing.
     */
    public ImageView attachAdReport() {
        if(context == null || parentView == null) {
            return null;
        }

        ImageView attachAdLayer  = new ImageView(context);

        RelativeLayout rl = new RelativeLayout(context);
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);

        // Unlike the label, size here is converted from dp to pixels to make a square icon; the
        // default of 10 gives 10dp by 10dp.
        int width = UITransfer.dpToPx(context, size);
        int height = UITransfer.dpToPx(context, size);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(
                marginLeft,
                marginTop,
                marginRight,
                marginBottom
        );

        setLayoutAlign(params, position);

        attachAdLayer.setLayoutParams(params);
        attachAdLayer.setImageResource(R.drawable.info_outline_black_24dp);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(cornerRadius);
        gd.setColor(Color.parseColor("#33ffffff"));

        attachAdLayer.setBackground(gd);

        // The icon already carries the layout params set above, so addView needs no second
        // argument.
        rl.addView(attachAdLayer);

        parentView.addView(rl);

        return attachAdLayer;
    }

    /**
     * Maps pos to RelativeLayout rules: 0 center, 1 top center, 2 bottom center, 3 start middle, 4
     * end middle, 5 top start, 6 top end, 7 bottom start, 8 bottom end. Any other value adds no
     * rule, which leaves the view at the top left.
     */
    private void setLayoutAlign(RelativeLayout.LayoutParams params, int pos) {
        switch (pos) {
            case 0:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 1:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 4:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            case 5:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 6:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            case 7:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 8:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
        }
    }

    /**
     * Defaults are size 10, position 0 (center), 2-pixel margins on every side and square corners.
     * Context and parent start null and must both be set before anything can be attached.
     */
    public static class Builder {
        private Context context = null;
        private ViewGroup parentView = null;
        private float size = 10f;
        private int position = 0;
        private int marginLeft = 2;
        private int marginTop = 2;
        private int marginRight = 2;
        private int marginBottom = 2;
        private int cornerRadius = 0;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setPosition(int pos) {
            this.position = pos;
            return this;
        }

        /**
         * Values are pixels, passed unchanged to setMargins.
         */
        public Builder setMargin(int left, int top, int right, int bottom) {
            this.marginLeft = left;
            this.marginTop = top;
            this.marginRight = right;
            this.marginBottom = bottom;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Each build returns a new AdSimbol holding a copy of the current settings.
         */
        public AdSimbol build() {
            return new AdSimbol(this);
        }
    }
}
