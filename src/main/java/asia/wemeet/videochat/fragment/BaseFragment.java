package asia.wemeet.videochat.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import asia.wemeet.videochat.activity.BaseActivity;

/**
 * Base of the app's fragments: the host screen's busy indicator, and the page hooks that pagers
 * call.
 */
public class BaseFragment extends Fragment {

    public void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading(true);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Called when the page becomes visible in its pager; pages load their data here.
     */
    public void onDataReady() {
    }

    public CharSequence getPageTitle() {
        return null;
    }
}
