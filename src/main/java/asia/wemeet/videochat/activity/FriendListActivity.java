/*
 * Shows three FriendFragment pages in a tabbed ViewPager, one per follow type, and opens on the
 * page that matches the follow type passed in the intent. The pages hold types 3, 1 and 2 in that
 * order, and getInitialPageIndex maps the intent value to a position by the same rule. Selecting a
 * page calls onDataReady on its fragment through refreshPage.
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
import asia.wemeet.videochat.fragment.FriendFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends BaseToolBarTitleActivity {
    private ViewPager viewPager;
    private MyFriendViewPageAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Stays 3, the first page, when the intent or its extra is missing.
     */
    private int followType=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.setting_follow_name));
        Intent intent=getIntent();
        if(intent!=null) {
            followType = intent.getIntExtra("intent_follow_type", 3);
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 covers all three pages, so the ViewPager keeps every fragment alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        ViewPager.SimpleOnPageChangeListener pageChangeListener=new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshPage(position);
            }
        };
        FragmentManager fragmentManager=getSupportFragmentManager();
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new MyFriendViewPageAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.app_text_white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_background));
        tabLayout.setTabTextColors(getResources().getColor(R.color.app_text_gray), getResources().getColor(R.color.app_text_gray));
        tabLayout.setSelectedTabIndicatorHeight(10);
        //如不加setupWithViewPager 则Fragment和Tab无关联，tab不会切换fragment
        tabLayout.setupWithViewPager(viewPager);

        List<BaseFragment> fragments=new ArrayList<>();
        // Page order and follow type: position 0 holds type 3, position 1 type 1 and position 2
        // type 2; getInitialPageIndex must keep the same mapping.
        for (int i=0;i<3;i++){
            FriendFragment fragment = new FriendFragment();
            int fType;
            if (i==0){
                fType=3;
            }else if (i==1){
                fType=1;
            }else{
                fType=2;
            }
            fragment.setFollowType(fType);
            fragments.add(fragment);
        }
        adapter.addFragments(fragments);
        // Pages must be added before selecting one, since setCurrentItem needs the adapter to hold
        // them.
        viewPager.setCurrentItem(getInitialPageIndex());
    }
    private int getInitialPageIndex(){
        // Type 3 maps to 0 and type 1 to 1; any other value, such as 2 or 0, opens page 2, so the
        // starting 1 is always overwritten.
        int index=1;
        if(followType==3) {
            index=0;
        }else if(followType==1) {
            index=1;
        }else{
            index=2;
        }
        return index;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend;
    }
    /**
     * The int passed here is read back in onCreate and chooses the page shown first.
     */
    public static Intent createIntent(Context context,int followType){
        Intent intent = new Intent(context, FriendListActivity.class);
        intent.putExtra("intent_follow_type",followType);
        return intent;
    }

    /**
     * Takes the fragment at the selected position from the adapter and, when it is a BaseFragment,
     * calls its onDataReady.
     */
    private void refreshPage(int position) {
        if(adapter != null) {
            Fragment fragment=adapter.getItem(position);
            if(fragment!=null&&fragment instanceof BaseFragment){
                BaseFragment baseFragment=(BaseFragment)fragment;
                if (baseFragment!=null){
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
