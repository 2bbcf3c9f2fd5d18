/*
 * Pages over a caller-supplied list of already-built Views. Each page's key object is the View
 * itself, which is added to the pager when instantiated and removed when destroyed.
 */
package asia.wemeet.videochat.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

// ViewPager加载view对应的对象
public class MyPageAdapter extends PagerAdapter {
    public List<View> views = null;

    /**
     * Keeps the given list; setViews swaps it without calling notifyDataSetChanged.
     */
    public MyPageAdapter(List<View> views) {
        this.views = views;
    }

    public void setViews(List<View> views){
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            // The page's own view is removed, since the list may have been replaced since it was
            // added.
            ((ViewPager) container).removeView((View) object);
        }catch (Exception e){
            // A failed removal is only printed, so teardown of a page never throws from here.
            e.printStackTrace();
        }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // Returns the view itself as the page key, which is why isViewFromObject compares by
        // identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
