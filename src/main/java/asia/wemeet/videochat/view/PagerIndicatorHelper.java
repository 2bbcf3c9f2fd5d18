/*
 * Creates a circle page indicator and overlays it on a ViewPager by adding it to the pager's
 * parent, pinned to the bottom with an 8 dp margin. attachToPager needs the pager to already have
 * a parent view.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PagerIndicatorHelper {

    private CirclePageIndicator indicator;

    private Context context;

    public PagerIndicatorHelper(Context context) {
        indicator = new CirclePageIndicator(context);
        this.context = context;
    }

    public void attachToPager(ViewPager pager) {
        ViewGroup parent = (ViewGroup) pager.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, dpToPx(8));
        // ALIGN_PARENT_BOTTOM only takes effect when the parent is a RelativeLayout; the cast
        // above accepts any ViewGroup.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicator.setLayoutParams(layoutParams);
        parent.addView(indicator);
        indicator.setViewPager(pager);
    }

    public void setIndicatorRadius(int radiusInDp) {
        indicator.setRadius(dpToPx(radiusInDp));
    }

    private int dpToPx(int dp) {
        // The result is truncated rather than rounded: 3 dp at density 1.5 is 4.5 and becomes 4
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

}
