/*
 * Hosts three user lists in a ViewPager with matching tabs: new users, online users and visitors.
 * Selecting a page calls its onDataReady, so each page decides for itself when to load. The filter
 * dialog's confirm callback jumps to the first page and hands the chosen age bounds and gender to
 * NewUserFragment.
 */
package asia.wemeet.videochat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.UserMainViewPagerAdapter;
import asia.wemeet.videochat.view.SearchFilterDialog;

/**
 * 用户的主界面: new users, online users and visitors in a ViewPager, and the filter for the new
 * users list.
 */
public class UserMainFragment extends BaseFragment implements SearchFilterDialog.OnFilterConfirmListener {
    // Age ranges of the filter's age options (index 0 is "all"); 0 means no bound.
    private static final int[] MIN_AGES = {0, 18, 26, 35};
    /**
     * Paired by age index: index 1 gives 18 to 25, index 2 gives 26 to 34, and index 3 gives 35
     * with no upper bound.
     */
    private static final int[] MAX_AGES = {0, 25, 34, 0};

    private ViewPager viewPager;
    private UserMainViewPagerAdapter pagerAdapter;
    private SearchFilterDialog filterDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_main, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.user_pager);
        // A limit of 3 is at least the page count minus one, so all three pages stay alive and
        // keep their lists when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // Fires only when the selected page changes, not for the page shown at start.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position);
            }
        });
        pagerAdapter = new UserMainViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout indicatorLayout = (TabLayout) root.findViewById(R.id.user_tablayout);
        indicatorLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // The height is in pixels.
        indicatorLayout.setSelectedTabIndicatorHeight(10);
        indicatorLayout.setupWithViewPager(viewPager);
        // Tab texts are set after setupWithViewPager, because that call rebuilds the tabs from the
        // adapter. The code assumes the adapter has at least three pages.
        indicatorLayout.getTabAt(0).setText(getResources().getString(R.string.user_main_new));
        indicatorLayout.getTabAt(1).setText(getResources().getString(R.string.user_main_online));
        indicatorLayout.getTabAt(2).setText(getResources().getString(R.string.user_main_visitor));

        // The dialog is kept, so it opens on the last confirmed choice.
        filterDialog = new SearchFilterDialog(getActivity());
        filterDialog.setConfirmListener(this);
        root.findViewById(R.id.user_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.show();
            }
        });
    }

    private void selectPage(int position) {
        Fragment page = pagerAdapter.getItem(position);
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).onDataReady();
        }
    }

    /**
     * The gender index is the sex the search keeps (0 all, 1 male, 2 female).
     */
    @Override
    public void onFilterConfirm(int genderIndex, int ageIndex) {
        // Switches to the first page so the filtered list is the one shown. ageIndex must be 0 to
        // 3; for example, 2 sends min 26 and max 34. The cast assumes page 0 is a NewUserFragment.
        viewPager.setCurrentItem(0);
        ((NewUserFragment) pagerAdapter.getItem(0)).setFilter(false, MIN_AGES[ageIndex], false, MAX_AGES[ageIndex], 0, genderIndex);
    }
}
