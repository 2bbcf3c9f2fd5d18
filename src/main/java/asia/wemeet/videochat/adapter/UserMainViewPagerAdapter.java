/*
 * Supplies three pages to a pager: NewUserFragment at position 0, OnlineFragment at 1 and
 * VistorFragment at 2. Each is created on its first request and kept in a field, so later requests
 * for the same position return the same instance.
 */
package asia.wemeet.videochat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import asia.wemeet.videochat.fragment.FollowingUserFragment;
import asia.wemeet.videochat.fragment.NewUserFragment;
import asia.wemeet.videochat.fragment.OnlineFragment;
import asia.wemeet.videochat.fragment.VistorFragment;

public class UserMainViewPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;
    private NewUserFragment newUserFragment;
    private OnlineFragment onlineFragment;
    private FollowingUserFragment followingUserFragment;
    private VistorFragment visitorFragment;

    public UserMainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // Three pages, matching cases 0 to 2 in getItem; a position outside them makes getItem
        // return null.
        pageCount = 3;
        newUserFragment = null;
        onlineFragment = null;
        followingUserFragment = null;
        visitorFragment = null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Lazy creation: the field keeps the instance, so repeated getItem(0) calls return
                // one fragment.
                if (newUserFragment == null){
                    newUserFragment =  new NewUserFragment();
                }
                fragment = newUserFragment;
                break;
            case 1:
                if (onlineFragment == null) {
                    onlineFragment = new OnlineFragment();
                }
                fragment = onlineFragment;
                break;
            case 2:
                // Position 2 holds the visitor page, created once like the other two.
                if (visitorFragment == null) {
                    visitorFragment = new VistorFragment();
                }
                fragment = visitorFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
