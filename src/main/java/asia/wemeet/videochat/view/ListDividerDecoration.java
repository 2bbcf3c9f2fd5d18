/*
 * Draws thin rectangles between the items of a RecyclerView and reserves room for them. onDrawOver
 * runs after the items are drawn and picks a draw routine from the orientation given at
 * construction. A vertical list gets a line under each visible child, and any other value gets a
 * bar to the right of each child. Both routines share the paint and the thickness set through the
 * setters. getItemOffsets reserves a fixed 1 dp gap only for plain LinearLayoutManager lists,
 * whatever thickness is set here.
 */
package asia.wemeet.videochat.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.wemeet.videochat.common.BaseApplication;

import com.briretix.studio.common.utils.DensityUtils;

public class ListDividerDecoration extends
        RecyclerView.ItemDecoration {

    /**
     * Divider Item 分割线 绘制属性
     **/
    private Paint dividerPaint;

    private int dividerColor;

    /**
     * Width or height of each divider in pixels; it stays 0 until setDividerThickness is called,
     * and a zero-thick rectangle draws nothing.
     */
    private int dividerThickness;
    /**
     * 分割线 方向，默认为垂直方向
     */
    private int orientation;

    public ListDividerDecoration() {
        this(LinearLayoutManager.VERTICAL);
    }

    /**
     * 分割线构造器
     *
     * @param orientation 分割线方向 水平还是垂直
     */
    public ListDividerDecoration(final int orientation) {
        this.orientation = orientation;

        dividerPaint = new Paint();

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // A vertical list stacks items top to bottom, so its dividers run horizontally; every
        // other orientation value falls to the vertical-bar routine.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(dividerColor = color);
    }

    public void setDividerThickness(int thickness) {
        dividerThickness = thickness;
    }

    /**
     * 绘制垂直分割线
     */
    protected void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int parentTop = parent.getPaddingTop();
        final int parentBottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            int left = -1;
            int right = -1;

            int top = -1;
            int bottom = -1;

            top = parentTop;
            bottom = parentBottom;

            //绘制右边
            left = child.getRight() + params.rightMargin;
            // Example: a child whose right edge is 300, with a right margin of 8 and thickness 2,
            // gets a bar from x 308 to 310 spanning the parent's padded height.
            right = left +dividerThickness;

            canvas.drawRect(left, top, right, bottom, dividerPaint);

        }
    }

    /**
     * 绘制水平分割
     */
    protected void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int parentLeft = parent.getPaddingLeft();
        final int parentRight = parent.getWidth() - parent.getPaddingRight();

        int top = -1;
        int bottom = -1;
        int left = -1;
        int right = -1;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            left = parentLeft;
            right = parentRight;

            // The line starts just below the child's bottom margin; a child bottom of 200 with
            // margin 0 and thickness 2 gives y 200 to 202.
            top = child.getBottom() + params.bottomMargin;
            bottom = top +dividerThickness;


            // The left edge is a fixed inset of 70 dp converted to pixels, and the right edge is
            // the parent width minus its right padding.
            canvas.drawRect(DensityUtils.dpToPx(BaseApplication.getAppContext(),70F), top, right, bottom, dividerPaint);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager =  parent.getLayoutManager();
        int count = state.getItemCount();
        final int last = count - 1;
        // Views whose layout position is NO_POSITION keep the offsets set by super.
        if(parent.getChildLayoutPosition(view)==(RecyclerView.NO_POSITION)){
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so it is excluded explicitly; grids and
        // other layout managers get no extra offset.
        if (layoutManager instanceof LinearLayoutManager&&!(layoutManager instanceof GridLayoutManager)){
            if(orientation==LinearLayoutManager.VERTICAL){
                // The reserved gap is 1 dp below each item, or to its right in the else branch,
                // independent of dividerThickness.
                outRect.set(0, 0, 0, DensityUtils.dpToPx(BaseApplication.getAppContext(),1F));
            }else {
                outRect.set(0, 0, DensityUtils.dpToPx(BaseApplication.getAppContext(),1F), 0);
            }
        }
    }

}
