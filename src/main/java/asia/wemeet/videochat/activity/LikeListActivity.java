/*
 * Shows two LikeFragment pages in a ViewPager under a TabLayout, titled from the label_likeme
 * string. The first page uses like type 2 and the second like type 1, and the "intent_like_type"
 * extra picks the page shown at start. Each time a page becomes selected, that page's fragment
 * gets onDataReady through loadFragmentData.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.MyFriendViewPageAdapter;
import asia.wemeet.videochat.fragment.BaseFragment;
import asia.wemeet.videochat.fragment.LikeFragment;

import java.util.ArrayList;
import java.util.List;

public class LikeListActivity extends BaseToolBarTitleActivity {
    private ViewPager viewPager;
    private MyFriendViewPageAdapter pagerAdapter;
    private TabLayout tabLayout;
    private int likeType = 2;//缺省是获得喜欢

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.label_likeme));

        Intent intent = getIntent();
        if (intent != null) {
            // Only the value 2 opens on the first tab; any other value, 1 or not, opens the second
            // tab, as getInitialTabIndex shows.
            likeType = intent.getIntExtra("intent_like_type", 2);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both fragments alive as the user switches.
        viewPager.setOffscreenPageLimit(2);

        ViewPager.SimpleOnPageChangeListener pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                loadFragmentData(position);
            }
        };

        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setOnPageChangeListener(pagerListener);
        pagerAdapter = new MyFriendViewPageAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.app_text_white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_background));
        // Selected and unselected tab text share one color, so only the indicator shows which tab
        // is active.
        tabLayout.setTabTextColors(getResources().getColor(R.color.app_text_gray), getResources().getColor(R.color.app_text_gray));
        // The indicator height is given in pixels, so its visible thickness changes with screen
        // density.
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(viewPager);

        List<BaseFragment> fragments = new ArrayList<>();
        // Page order must agree with getInitialTabIndex: index 0 is type 2 and index 1 is type 1.
        for (int i = 0; i < 2; i++) {
            LikeFragment fragment = new LikeFragment();
            fragment.setLikeType(i == 0 ? 2 : 1);

            fragments.add(fragment);
        }
        pagerAdapter.addFragments(fragments);
        viewPager.setCurrentItem(getInitialTabIndex());
    }

    private int getInitialTabIndex() {
        return likeType == 2 ? 0 : 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend;
    }

    public static Intent newIntent(Context context, int likeType) {
        Intent intent = new Intent(context, LikeListActivity.class);
        intent.putExtra("intent_like_type", likeType);
        return intent;
    }

    /**
     * Tells the fragment at the given page that it may load its data; anything not a BaseFragment,
     * null included, is skipped by the instanceof check.
     */
    private void loadFragmentData(int position) {

        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                if (baseFragment != null) {
                    baseFragment.onDataReady();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
