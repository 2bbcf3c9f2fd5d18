/*
 * Shows a list of image URLs full screen, one per page, on a ViewPager. start puts the list and
 * the first index into the intent, and onCreate reads both back. The pager's adapter makes a new
 * image view for each page as it comes into view and removes it when it leaves.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import asia.wemeet.videochat.R;

import com.briretix.studio.common.utils.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Full-screen photo viewer: the given photo URLs in a pager, opened on one of them. Swipe to move
 * between photos, tap to close.
 */
public class PhotoZoomActivity extends Activity {

    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_INDEX = "index";

    /**
     * index is the page shown first.
     */
    public static void start(Context context, ArrayList<String> photos, int index) {
        Intent intent = new Intent(context, PhotoZoomActivity.class);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_zoom);

        // Can be null; the adapter then reports no pages.
        final ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos != null ? photos.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own view, the object that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView photoView = new SimpleDraweeView(container.getContext());
                // FIT_CENTER shows the whole photo, scaled down, inside the page.
                photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                // Loads from the URL at this page's position.
                ImageLoader.loadImage(photoView, photos.get(position));
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the view is removed; no cache is kept, so a page that comes back is built
                // again.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the pager knows the count; ViewPager limits an index outside
        // the list to the nearest page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }
}
