/*
 * Listens to the pager for page selections and to its adapter for data changes. onDraw draws the
 * dots from the adapter's current count and the last selected page. setViewPager must be called
 * once the pager has its adapter, since only an adapter present at that moment is observed. The
 * height is measured from the dot radius plus the vertical padding.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current one filled white. Nothing is drawn
 * for fewer than two pages.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int COLOR_PAGE = 0x80FFFFFF;
    private static final int COLOR_CURRENT = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    private float radius;

    public CirclePageIndicator(Context context) {
        super(context);
        // 3 dp in pixels for the screen density, for example 9 px at density 3.
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Pages replaced later (notifyDataSetChanged) change the number of dots.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    invalidate();
                }
            });
        }
        // Starts from the pager's current page, so the right dot is filled before any page change.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // The radius sets the measured height, so layout must run again as well as drawing.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot's diameter, rounded up, plus padding; radius 9 gives 18 plus padding.
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = (viewPager == null || viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
        if (count < 2) {
            return;
        }
        // Centres 3 radii apart, the row centred in the view.
        float spacing = 3 * radius;
        // The first centre. For example, width 300, 3 dots and radius 9 give spacing 27, so the
        // centres fall at 150 - 27 = 123, then 150 and 177.
        float x = getWidth() / 2f - (count - 1) * spacing / 2;
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? COLOR_CURRENT : COLOR_PAGE);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
