/*
 * Shared by the banner stand-ins in stubs/: the network's banner view, which shows as a solid block
 * of the banner's size (in dp) once it is filled. Network callbacks go through MAIN, the main
 * thread.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerPlaceholder extends View {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int mWidthDp = 320;
    private int mHeightDp = 50;

    public BannerPlaceholder(Context context) {
        super(context);
    }

    protected void setSizeDp(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        requestLayout();
    }

    /** Shows the filled banner. */
    protected void showFilled() {
        // A fixed colour stands in for the ad's creative, which this view never loads or draws.
        setBackgroundColor(Color.rgb(0x5B, 0x7D, 0xB1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mWidthDp * density), widthMeasureSpec), resolveSize((int) (mHeightDp * density), heightMeasureSpec));
    }
}
