/*
 * Checks the views AdSimbol attaches under a FrameLayout parent at xxhdpi, where one dp is three
 * pixels. The icon size is scaled, so 24 gives 72, while text size, margins and corner radius come
 * back unscaled as 30, 30, 120 and 12. Position 8 pins the label to the bottom right and position
 * 5 pins the icon to the top left.
 */
package com.prilatec.sdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AdSimbolTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * The margins go in as left 30, top 60, then 90 and bottom 120; the tests read back left, top
     * and bottom.
     */
    private AdSimbol.Builder builder() {
        return new AdSimbol.Builder().setContext(context).setParentView(parent)
                .setMargin(30, 60, 90, 120).setCornerRadius(12);
    }

    @Test
    public void attachAdSignAddsGreyLabelAtPosition() {
        builder().setSize(30).setPosition(8).build().attachAdSign();

        // For the sign, the parent holds a RelativeLayout, which holds a FrameLayout layer
        // carrying the rounded background and the margins, which in turn holds the AD TextView.
        RelativeLayout wrapper = (RelativeLayout) parent.getChildAt(0);
        FrameLayout layer = (FrameLayout) wrapper.getChildAt(0);
        TextView label = (TextView) layer.getChildAt(0);
        assertEquals("AD", label.getText().toString());
        assertEquals(Color.parseColor("#afafaf"), label.getCurrentTextColor());
        assertEquals(30f, label.getTextSize(), 0.01f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layer.getLayoutParams();
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(30, params.leftMargin);
        assertEquals(120, params.bottomMargin);
        assertEquals(12f, ((GradientDrawable) layer.getBackground()).getCornerRadius(), 0f);
    }

    @Test
    public void attachAdReportAddsInfoIconOfGivenSize() {
        ImageView icon = builder().setSize(24).setPosition(5).build().attachAdReport();

        // The report icon sits directly in the RelativeLayout with no layer between, and it is the
        // view that attachAdReport returns.
        assertSame(icon, ((RelativeLayout) parent.getChildAt(0)).getChildAt(0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(72, params.width);
        assertEquals(72, params.height);
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(60, params.topMargin);
        assertEquals(R.drawable.info_outline_black_24dp,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nothingIsAddedWithoutParentOrContext() {
        AdSimbol noParent = new AdSimbol.Builder().setContext(context).build();
        noParent.attachAdSign();
        assertNull(noParent.attachAdReport());

        AdSimbol noContext = new AdSimbol.Builder().setParentView(parent).build();
        noContext.attachAdSign();
        assertNull(noContext.attachAdReport());
        // Without a parent or without a context, neither method adds a view, and attachAdReport
        // returns null.
        assertEquals(0, parent.getChildCount());
    }
}
