/*
 * Shows the moments screen. A floating button opens the publish screen for a result with request
 * code 12. A ViewPager filled by MomentsMainViewPagerAdapter is paired with a TabLayout, and the
 * first two tabs get their titles here. Each time a page is selected, selectPage asks the adapter
 * for the fragment at that position; if it is a BaseFragment, selectPage calls its onDataReady so
 * that page can load its data.
 */
package asia.wemeet.videochat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.MomentsPublishActivity;
import asia.wemeet.videochat.adapter.MomentsMainViewPagerAdapter;

/**
 * 动态的主界面，提供一个发布动态的入口，另外用ViewPager切换最新动态和关注的动态
 */
public class MomentsMainFragment extends BaseFragment {
    private ViewPager viewPager;
    private MomentsMainViewPagerAdapter pagerAdapter;
    private FloatingActionButton floatingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_moments_main, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        //悬浮框
        floatingButton = (FloatingActionButton) root.findViewById(R.id.floatingActionButton);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(MomentsPublishActivity.newIntent(getActivity()), 12);
            }
        });

        //动态导航选项卡
        viewPager = (ViewPager) root.findViewById(R.id.moments_pager);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // destroy and rebuild their views.
        viewPager.setOffscreenPageLimit(4);
        // Page selection is routed to selectPage, which is the only place in this screen that
        // tells a page to load.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position);
            }
        });
        pagerAdapter = new MomentsMainViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout indicatorLayout = (TabLayout) root.findViewById(R.id.moment_tablayout);
        indicatorLayout.setBackgroundColor(getResources().getColor(R.color.app_background));
        indicatorLayout.setSelectedTabIndicatorColor(Color.WHITE);
        indicatorLayout.setSelectedTabIndicatorHeight(10);
        // setupWithViewPager creates the tabs from the adapter, so the getTabAt calls below must
        // come after it and rely on the adapter having at least two pages.
        indicatorLayout.setupWithViewPager(viewPager);
        indicatorLayout.getTabAt(0).setText(getResources().getString(R.string.moments_main_new));
        indicatorLayout.getTabAt(1).setText(getResources().getString(R.string.moments_main_following));
    }

    //拉取当前界面数据
    private void selectPage(int position) {
        // The adapter exists only after initViews has run. Whatever getItem returns gets
        // onDataReady only when it is a BaseFragment; other fragments are skipped.
        if (pagerAdapter != null) {
            Fragment page = pagerAdapter.getItem(position);
            if (page != null && page instanceof BaseFragment) {
                ((BaseFragment) page).onDataReady();
            }
        }
    }
}
