package asia.wemeet.videochat.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import asia.wemeet.videochat.R;

/**
 * Base of every screen: holds the one busy indicator that screens and presenters show while a
 * request runs.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    /**
     * Shows the busy indicator; a cancelable one goes away with Back.
     */
    public void showLoading(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
