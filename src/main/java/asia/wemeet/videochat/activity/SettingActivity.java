/*
 * Settings screen whose rows open the about page, a share chooser, or the feedback and privacy
 * pages in WebViewActivity, or start a logout. Logout first asks for confirmation in a dialog. It
 * then signs out of the messaging session through ImLoginHelper behind a loading overlay. Only a
 * successful sign-out sets RESULT_OK and closes the screen, so an OK result reaching the starting
 * activity means the logout completed.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.im.sdk.ImLoginHelper;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.imsdk.TIMCallBack;

public class SettingActivity extends BaseToolBarTitleActivity implements View.OnClickListener {

    private View aboutText;
    private View logoutText;
    private View policyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mysetting;
    }

    /**
     * Every row, including the share and feedback rows that are not kept in fields, sends its
     * clicks to this activity's onClick.
     */
    protected void initViews() {
        setToolbarTitle(getString(R.string.setting_title));

        this.policyText = findViewById(R.id.setting_policy_text);
        this.policyText.setOnClickListener(this);

        this.aboutText = findViewById(R.id.setting_about_text);
        this.aboutText.setOnClickListener(this);

        this.logoutText = findViewById(R.id.setting_logout_text);
        this.logoutText.setOnClickListener(this);

        findViewById(R.id.setting_share_text).setOnClickListener(this);
        findViewById(R.id.setting_feeback_text).setOnClickListener(this);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * The overlay is hidden on both outcomes. On error the screen stays open with a toast, so the
     * user can retry from the same row.
     */
    public void logout() {
        showLoading(true);
        ImLoginHelper.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                hideLoading();
                ToastUtils.showToast(getApplicationContext(),R.string.setting_logout_error);
            }

            @Override
            public void onSuccess() {
                hideLoading();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each handled case returns; a click from any other view id does nothing.
        switch (view.getId()) {
            case R.id.setting_about_text:
                this.startActivity(new Intent(this, AboutActivity.class));
                return;
            case R.id.setting_share_text:
                // Any exception while building or starting the chooser is printed and the screen
                // stays as it was.
                try {
                    String shareText = getString(R.string.label_share_content);
                    // A plain-text ACTION_SEND with subject and body from string resources; the
                    // chooser lists the apps that accept it.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.label_share));
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.setting_share_title)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.setting_feeback_text:
                this.startActivity(WebViewActivity.getStartIntent(this, "https://feedback.example", getString(R.string.label_feeback)));
                return;
            case R.id.setting_policy_text:
                this.startActivity(WebViewActivity.getStartIntent(this, "http://www.app.example/privacy.html", getString(R.string.setting_policy)));
                return;
            case R.id.setting_logout_text:
                // Logout starts only from the dialog's positive button; the negative button has no
                // callback attached.
                new MaterialDialog.Builder(this).title(R.string.tips_text).content(R.string.setting_logout_tips).positiveText(R.string.confirm).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        logout();
                    }
                }).show();
                return;
        }
    }
}
