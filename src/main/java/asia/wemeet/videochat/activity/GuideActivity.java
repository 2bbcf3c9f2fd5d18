/*
 * Shows a three-page swipeable introduction with a dot indicator, asks for policy consent, and
 * lets the user log in through Facebook or an Account Kit phone login. Both routes hand a
 * credential and a type code to LoginPresenter.login, and the presenter answers through the
 * UserSelectListener callbacks onLoginSucceeded or onLoginFailed. On success the user is next
 * logged into the IM service through ImManager, and the presenter opens the next page only once
 * that succeeds. Results of the Facebook and Account Kit screens both arrive in onActivityResult,
 * which passes them to the Facebook CallbackManager and, for the Account Kit request code, to the
 * presenter.
 */
package asia.wemeet.videochat.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.MyPageAdapter;
import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.im.ImManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.LoginPresenter;
import asia.wemeet.videochat.presenter.view.UserSelectListener;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.imsdk.TIMCallBack;
import com.briretix.studio.common.utils.DeviceUtils;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class GuideActivity extends BaseActivity implements View.OnClickListener, UserSelectListener {

    /**
     * Request code that startAccountKitLogin uses to launch AccountKitActivity and that
     * onActivityResult matches to route the result to the presenter; both sides read this one
     * field.
     */
    public static int requestCodeAccountKit = 99;


    private ImageView guideDot1;
    private ImageView guideDot2;
    private ImageView guideDot3;

    private View facebookLoginButton;
    private View loginButton;
    private ViewPager viewPager;
    /**
     * The three inflated guide pages in display order; a page's index here is its ViewPager
     * position and the dot that MyOnPageChangeListener highlights for it.
     */
    private ArrayList<View> pages = new ArrayList<>();

    /**
     * Created in initViews before the Facebook callback is registered against it; onActivityResult
     * null-checks it before forwarding results.
     */
    private CallbackManager callbackManager;

    /**
     * Created in onCreate after initViews; the click handlers, the Facebook callback and the
     * policy dialog all call into it.
     */
    private LoginPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();

        presenter = new LoginPresenter(this, this);
        // The policy dialog is posted to run 500 ms later on this thread's looper, so it shows
        // after onCreate has returned and the layout is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPolicyDialog();
            }
        }, 500);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        LayoutInflater inflater = getLayoutInflater();

        // The font is loaded once from assets and applied to the guide_text view of each of the
        // three pages.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/guide_font.ttf");

        View view1 = inflater.inflate(R.layout.item_guide, null);
        TextView textView1 = (TextView) view1.findViewById(R.id.guide_text);
        textView1.setTypeface(typeface);
        View view2 = inflater.inflate(R.layout.item_guide2, null);
        TextView textView2 = (TextView) view2.findViewById(R.id.guide_text);
        textView2.setTypeface(typeface);
        View view3 = inflater.inflate(R.layout.item_guide3, null);
        TextView textView3 = (TextView) view3.findViewById(R.id.guide_text);
        textView3.setTypeface(typeface);


        pages.add(view1);
        pages.add(view2);
        pages.add(view3);
        viewPager.setAdapter(new MyPageAdapter(pages));
        viewPager.setCurrentItem(0);
        // Keeps the three dot images in step with the page the user swipes to.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());


        guideDot1 = (ImageView) findViewById(R.id.guide_dot_1);
        guideDot2 = (ImageView) findViewById(R.id.guide_dot_2);
        guideDot3 = (ImageView) findViewById(R.id.guide_dot_3);

        // Page 0 is highlighted by hand because the listener is attached after setCurrentItem(0)
        // and so never reports the first page.
        guideDot1.setImageResource(R.drawable.dot_select);
        guideDot2.setImageResource(R.drawable.dot_normal);
        guideDot3.setImageResource(R.drawable.dot_normal);

        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = findViewById(R.id.login_facebook);
        facebookLoginButton.setOnClickListener(this);

        // Callback on the shared LoginManager; it fires when callbackManager is handed the
        // Facebook login result in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Each link of the token chain is checked, and a result with no token string is
                // treated the same as a failed login.
                if (loginResult != null && loginResult.getAccessToken() != null && loginResult.getAccessToken().getToken() != null) {
                    showLoading(true);
                    // 类型 2：Facebook 登录
                    presenter.login(2, loginResult.getAccessToken().getToken(), null, null);
                } else {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.login_error));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.login_error));
            }
        });

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }

    /**
     * Positions 0, 1 and 2 each select one dot and clear the other two; any other position leaves
     * the dots as they are.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    guideDot1.setImageResource(R.drawable.dot_select);
                    guideDot2.setImageResource(R.drawable.dot_normal);
                    guideDot3.setImageResource(R.drawable.dot_normal);
                    break;
                case 1:
                    guideDot1.setImageResource(R.drawable.dot_normal);
                    guideDot2.setImageResource(R.drawable.dot_select);
                    guideDot3.setImageResource(R.drawable.dot_normal);
                    break;
                case 2:
                    guideDot1.setImageResource(R.drawable.dot_normal);
                    guideDot2.setImageResource(R.drawable.dot_normal);
                    guideDot3.setImageResource(R.drawable.dot_select);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Runs only while the presenter reports no agreement. The dialog cannot be dismissed by back
     * or outside taps, so the user must agree, which is recorded by the presenter, or refuse,
     * which closes this activity. Any exception while building or showing it is printed and
     * ignored, and then no dialog appears.
     */
    private void showPolicyDialog() {
        if (!presenter.isPolicyAgreed()) {
            try {
                new MaterialDialog.Builder(this)
                        .cancelable(false)
                        .title(R.string.policy_tips_title)
                        .customView(R.layout.view_policy_tips, true)
                        .positiveText(R.string.policy_tips_agree)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                                presenter.agreePolicy();
                            }
                        })
                        .negativeText(R.string.policy_tips_refuse)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                                finish();
                            }
                        })
                        .show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_facebook:
                // A cached, unexpired, non-empty Facebook token is reused without opening Facebook
                // again; otherwise a login asking for public_profile starts, and its result
                // reaches the registered callback through onActivityResult.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null || accessToken.isExpired()
                        || StringUtils.isEmpty(accessToken.getToken())
                        ) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                } else {
                    showLoading(true);
                    presenter.login(2, accessToken.getToken(), null, null);
                }
                break;
            case R.id.login:
                // A non-empty Account Kit token is reused: its account id is the identity, as after a
                // phone login. Otherwise the phone login flow starts.
                if (AccountKit.getCurrentAccessToken() != null && !StringUtils.isEmpty(AccountKit.getCurrentAccessToken().getToken())) {
                    showLoading(true);
                    // 类型 1：手机号登录
                    presenter.login(1, AccountKit.getCurrentAccessToken().getAccountId(), null, null);
                } else {
                    startAccountKitLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the Account Kit phone-number screen asking for a token response; its result comes back
     * to onActivityResult under requestCodeAccountKit.
     */
    public void startAccountKitLogin() {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, requestCodeAccountKit);
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager; this is the only path by
        // which the callback registered in initViews is reached.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == requestCodeAccountKit) {
            // The raw result intent goes to the presenter as is, including when the phone login
            // screen was left without logging in.
            presenter.handleLoginResult(data);
        }
    }

    /**
     * 用户选择成功后的操作，跳转到下一步
     *
     * @param user 用户信息
     */
    @Override
    public void onLoginSucceeded(UserModel user) {
        /** 登录 */
        loginIm(user);
        // The push token upload starts right after IM login is started, without waiting for the IM
        // callback; the loading indicator stays up until loginIm's callback hides it.
        PushTokenManager.getInstance().uploadPushToken();
    }

    /**
     * 用户选择异常
     *
     * @param errMsg 异常原因
     */
    @Override
    public void onLoginFailed(String errMsg) {
        // A failed login hides the loading indicator, shows the presenter's message and logs a
        // failed register_result action tagged with the device id.
        hideLoading();
        ToastUtils.showToast(this, errMsg);
        ApiService.getInstance().logActionFor("0", "register_result", false, "udid = " + DeviceUtils.getDeviceId(this));
    }


    // 登录IM
    private void loginIm(final UserModel user) {
        // With a null user, IM login is skipped and the next page is not opened.
        if (user == null) {
            return;
        }
        ImManager.getInstance().login(user, new TIMCallBack() {
            @Override
            public void onError(int code, String message) {
                // The retry dialog is shown only while the activity is not finishing. Retry shows
                // the loading indicator again and calls loginIm with the same user, so each
                // further failure brings the dialog back; cancel just closes it and leaves the
                // user on this page.
                if (!GuideActivity.this.isFinishing()) {
                    try {
                        hideLoading();
                        new MaterialDialog.Builder(GuideActivity.this)
                                .title(R.string.tips_text)
                                .content(R.string.login_im_error)
                                .positiveText(R.string.retry)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                                        showLoading(true);
                                        loginIm(user);
                                    }
                                })
                                .show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess() {
                hideLoading();
                // The next page opens only after the IM login has succeeded.
                presenter.openNextPage(GuideActivity.this, user);
            }
        });
    }
}
