/*
 * Fills a horizontal scroll view from an Adapter, placing each item view in the single ViewGroup
 * child that the layout must supply. setAdapter moves the data-set observer onto the new adapter
 * and builds all items at once. After that, the observer rebuilds every item on each change and
 * empties the row when the data is invalidated.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class TCHorizontalScrollView extends HorizontalScrollView {

    private Adapter adapter;
    private DataSetObserver observer;

    public TCHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors create the observer, so it exists before setAdapter registers it.
        createObserver();
    }

    public TCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createObserver();
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this row once it is replaced;
        // the new adapter must not be null.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);
        populateItems();
    }

    private void populateItems() {
        ViewGroup viewGroup = (ViewGroup) this.getChildAt(0);
        viewGroup.removeAllViews();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            // No view is recycled: convertView is null and all children were removed, so each
            // change builds every item again.
            viewGroup.addView(this.adapter.getView(i, null, viewGroup));
        }
    }

    void createObserver() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                populateItems();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                ViewGroup viewGroup = (ViewGroup) getChildAt(0);
                viewGroup.removeAllViews();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Add an extra 30 padding to the beginning and end of the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The values are raw pixels, not dp; the relative variant applies them at start and
            // end, so right-to-left layouts get them mirrored.
            this.getChildAt(0).setPaddingRelative(30, 0, 30, 0);
        } else {
            this.getChildAt(0).setPadding(30, 0, 30, 0);
        }
    }

    public void setClicked(int position) {
        ViewGroup viewGroup = (ViewGroup) this.getChildAt(0);
        // position indexes the row's children directly, so it must be from 0 to count minus 1;
        // performClick fires whatever listener the adapter gave that item.
        viewGroup.getChildAt(position).performClick();
    }
}
