/*
 * Base for activities built around a custom toolbar. A subclass supplies its layout through
 * getLayoutId. onCreate inflates that layout, caches the toolbar, title and right-side views,
 * installs the toolbar as the action bar and hides the action bar's built-in title. onStart adds a
 * back arrow that calls onBackPressed, unless a subclass returns false from
 * shouldShowNavigationBack. The title and right-side helpers fall back to the toolbar's own title,
 * or do nothing, when the layout lacks the matching view.
 */
package asia.wemeet.videochat.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.wemeet.videochat.R;

public abstract class BaseToolBarTitleActivity extends BaseActivity {
    private static final String TAG = BaseToolBarTitleActivity.class.getSimpleName();
    private TextView titleView;
    private TextView centerTitleView;
    private ImageView rightImageView;
    private TextView rightTextView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        centerTitleView = findViewById(R.id.toolbar_center_title);
        rightImageView = findViewById(R.id.toolbar_right_image);
        rightTextView = findViewById(R.id.toolbar_right_text);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The action bar's own title is hidden so that only the custom toolbar_title view shows
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the icon and listener are set again each time the
        // activity becomes visible. Setting them again replaces the earlier ones.
        if (getToolbar() != null && this.shouldShowNavigationBack()) {
            initToolbarNavigation();
        }
    }

    /**
     * Without a toolbar_title view in the layout, the title goes onto the Toolbar itself, and the
     * toolbar is then installed again as the action bar.
     */
    public void setToolbarTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }
    }

    /**
     * The view is looked up on each call instead of using the cached field. The result is null
     * when the layout has no R.id.toolbar.
     */
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    private void initToolbarNavigation() {
        getToolbar().setNavigationIcon(R.drawable.btn_titlebar_back_selector);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    protected abstract int getLayoutId();

    /**
     * This makes the right image visible and attaches the listener. It does nothing when the
     * layout has no toolbar_right_image.
     */
    protected void setRightImageClickListener(View.OnClickListener listener) {
        if (rightImageView != null) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setOnClickListener(listener);
        }
    }

    /**
     * Same as the image variant, for the right-side text view.
     */
    protected void setRightTextClickListener(View.OnClickListener listener) {
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(listener);
        }
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    // Override to set navigation / back button indicator
    protected boolean shouldShowNavigationBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
