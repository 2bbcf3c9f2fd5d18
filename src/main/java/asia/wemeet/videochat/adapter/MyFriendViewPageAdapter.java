/*
 * Pages over a growing list of BaseFragment, with each tab title taken from that fragment's
 * getPageTitle.
 */
package asia.wemeet.videochat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import asia.wemeet.videochat.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFriendViewPageAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public MyFriendViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to the current pages rather than replacing them; notifyDataSetChanged makes the
     * pager read the new count.
     */
    public void addFragments(List<BaseFragment> fragments){
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getPageTitle();
    }
}
