/*
 * Supplies the two pages of a pager, a MomentsFragment at position 0 and a
 * MomentsFollowingFragment at position 1. Each is created on its first request and the same
 * instance is returned afterwards.
 */
package asia.wemeet.videochat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import asia.wemeet.videochat.fragment.MomentsFollowingFragment;
import asia.wemeet.videochat.fragment.MomentsFragment;

public class MomentsMainViewPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;
    private MomentsFragment momentsFragment;
    private MomentsFollowingFragment followingFragment;

    public MomentsMainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // Fixed at 2 to match the two cases in getItem; any other position makes getItem return
        // null.
        pageCount=2;
        momentsFragment = null;
        followingFragment = null;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Lazily created and then cached in the field, so repeated getItem(0) calls return
                // one fragment.
                if(momentsFragment == null){
                    momentsFragment = new MomentsFragment();
                }
                fragment = momentsFragment;
                break;
            case 1:
                if (followingFragment == null) {
                    followingFragment = new MomentsFollowingFragment();
                }
                fragment = followingFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
