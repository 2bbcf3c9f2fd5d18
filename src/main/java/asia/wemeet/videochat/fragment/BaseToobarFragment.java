/*
 * Gives a tab fragment its own toolbar layout. Subclasses name the layout through getLayoutId, and
 * onCreateView keeps the inflated root so setCenterTitle can find the title view.
 */
package asia.wemeet.videochat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asia.wemeet.videochat.R;

/**
 * A tab with its own toolbar: inflates getLayoutId(), whose toolbar holds toolbar_center_title.
 */
public abstract class BaseToobarFragment extends BaseFragment {

    private View rootView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected void setCenterTitle(CharSequence title) {
        // Needs onCreateView to have run first, since rootView is only set there; a layout without
        // the title view is silently skipped.
        TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_center_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
