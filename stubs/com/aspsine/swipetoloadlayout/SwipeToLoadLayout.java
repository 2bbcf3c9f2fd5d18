// Stand-in for SwipeToLoadLayout (com.aspsine:swipetoloadlayout, not served by Maven Central): a
// small pull-to-refresh / load-more container written for this app; not the real library.
// Children are found by the ids swipe_refresh_header, swipe_target and swipe_load_more_footer;
// only swipe_target has to be there. The header shows above the target while refreshing, the
// footer below it while loading more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /** Vertical drag distance, in pixels, that starts a refresh or a load-more. */
    private final int threshold;
    private final int touchSlop;
    private float downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int dragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Starting a refresh calls the refresh listener; stopping it hides the header. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing || (refreshing && !refreshEnabled)) {
            return;
        }
        this.refreshing = refreshing;
        requestLayout();
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Starting a load-more calls the load-more listener; stopping it hides the footer. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore || (loadingMore && !loadMoreEnabled)) {
            return;
        }
        this.loadingMore = loadingMore;
        requestLayout();
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private View child(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void findChildren() {
        if (target == null) {
            header = child("swipe_refresh_header");
            target = child("swipe_target");
            footer = child("swipe_load_more_footer");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == target) {
                view.measure(exactWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            } else {
                view.measure(exactWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        findChildren();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        int headerHeight = refreshing && header != null ? header.getMeasuredHeight() : 0;
        int footerHeight = !refreshing && loadingMore && footer != null ? footer.getMeasuredHeight() : 0;
        int offset = headerHeight - footerHeight;
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(),
                    top + offset + target.getMeasuredHeight());
        }
        if (header != null) {
            header.setVisibility(refreshing ? VISIBLE : INVISIBLE);
            header.layout(left, top + headerHeight - header.getMeasuredHeight(),
                    left + header.getMeasuredWidth(), top + headerHeight);
        }
        if (footer != null) {
            footer.setVisibility(footerHeight > 0 ? VISIBLE : INVISIBLE);
            footer.layout(left, bottom - footerHeight, left + footer.getMeasuredWidth(),
                    bottom - footerHeight + footer.getMeasuredHeight());
        }
    }

    /** Starts a drag once the finger has moved past the slop where the target can't scroll further. */
    private void startDrag(float y) {
        float dy = y - downY;
        if (dragDirection != 0 || target == null || refreshing || loadingMore) {
            return;
        }
        if (dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findChildren();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY());
        }
        return dragDirection != 0;
    }

    /**
     * In this stub the target never moves with the finger during a drag; the header or footer
     * appears all at once after the finger lifts past the threshold. The library itself scrolls
     * the content as it is pulled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDrag(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                int direction = dragDirection;
                dragDirection = 0;
                if (direction > 0 && dy > threshold) {
                    setRefreshing(true);
                } else if (direction < 0 && -dy > threshold) {
                    setLoadingMore(true);
                }
                return true;
            default:
                dragDirection = 0;
                return true;
        }
    }
}
