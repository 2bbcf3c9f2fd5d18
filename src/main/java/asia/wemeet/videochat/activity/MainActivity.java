/*
 * Hosts the app's five main tabs (nearby, moments, discover, messages, me) as fragments in one
 * container, shown and hidden in place. The fragments array, tabIcons, tabTexts, the indexes in
 * onClick and currentTab all use one shared tab order. onCreate builds the tabs, loads location,
 * fetches the user list, uploads the push token and asks for camera and audio permission, while
 * onResume logs the call signaling account in with up to three retries. The unread badges can be
 * set from outside through setMsgBadge and setUserBadge, TokenInvalidEvent from EventBus leads to
 * a re-login dialog, and Back either shows the rating dialog or moves the task to the background.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.call.SignalLoginManager;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.UserCache;
import com.briretix.studio.common.api.model.TokenInvalidEvent;
import asia.wemeet.videochat.presenter.LocationPresenter;
import asia.wemeet.videochat.fragment.ConversationFragment;
import asia.wemeet.videochat.fragment.DiscoverFragment;
import asia.wemeet.videochat.fragment.MomentsMainFragment;
import asia.wemeet.videochat.fragment.MyFragment;
import asia.wemeet.videochat.fragment.UserMainFragment;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.UserPrefs;
import asia.wemeet.videochat.view.PhotoUploadDialog;
import asia.wemeet.videochat.view.RateDialog;
import asia.wemeet.videochat.view.ToastUtils;

import permissions.dispatcher.PermissionRequest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    //root
    private Fragment[] fragments; //主页面

    private UserMainFragment userMainFragment;
    private ConversationFragment conversationFragment;
    private DiscoverFragment discoverFragment;
    private MyFragment myFragment;
    private MomentsMainFragment momentsFragment;

    //tabs
    private View layoutNearby;
    private View layoutMoment; //朋友圈
    private View layoutDiscover; //发现
    private View layoutMsg;
    private View layoutContact;
    //icons
    private ImageView btnNearby;
    private ImageView btnMoment; //朋友圈标题和按钮
    private ImageView btnDiscover; //发现标题和按钮
    private ImageView btnMsg;
    private ImageView btnContact;
    //text
    private TextView textNearby;
    private TextView textMoment; //朋友圈标题和按钮
    private TextView textDiscover; //发现标题和按钮
    private TextView textMsg;
    private TextView textContact;

    private TextView[] tabTexts;
    private ImageView[] tabIcons;

    private ArrayList<String> tabTitles;

    /**
     * Index into fragments of the tab now shown; the badge methods read it to decide whether a
     * badge may appear.
     */
    private int currentTab = 0;//默认

    private TextView userUnreadText;
    private TextView msgUnreadText;


    /**
     * Carries the delayed message-tab click from initFragments; onDestroy clears it.
     */
    private Handler handler = new Handler();

    private RateDialog ratingDialog = new RateDialog(this);

    private LocationPresenter presenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // No fragments are restored after a recreation: initFragments adds the tabs afresh.
        super.onCreate(null);

        setContentView(R.layout.activity_main);

        // Registers here and unregisters in onDestroy; it receives TokenInvalidEvent on the main
        // thread.
        EventBus.getDefault().register(this);

        initViews();

        initFragments();

        // Permission results come back through onRequestPermissionsResult, which hands them to
        // MainPermissions.
        MainPermissions.requestCameraAndAudio(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A NOTIFY_MSG_EXTRA extra on a reused instance switches to the messages tab the same way a
        // tap does.
        if (intent != null) {
            // switch to msg tab
            if (intent.getBooleanExtra(IntentKeys.NOTIFY_MSG_EXTRA, false) == true) {
                onClick(layoutMsg);
            }
        }

    }

    public static Intent newIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }


    protected void initViews() {
        layoutNearby = findViewById(R.id.layout_nearby);
        layoutNearby.setOnClickListener(this);

        layoutMoment = findViewById(R.id.layout_moment);
        layoutMoment.setOnClickListener(this);

        layoutMsg = findViewById(R.id.layout_msg);
        layoutMsg.setOnClickListener(this);

        layoutContact = findViewById(R.id.layout_contact);
        layoutContact.setOnClickListener(this);

        layoutDiscover = findViewById(R.id.layout_discover);
        layoutDiscover.setOnClickListener(this);

        msgUnreadText = (TextView) findViewById(R.id.text_msg_unread);
        userUnreadText = (TextView) findViewById(R.id.text_user_unread);

        btnNearby = (ImageView) findViewById(R.id.btn_nearby);
        btnMoment = (ImageView) findViewById(R.id.btn_moment);
        btnDiscover = (ImageView) findViewById(R.id.btn_discover);
        btnMsg = (ImageView) findViewById(R.id.btn_msg);
        btnContact = (ImageView) findViewById(R.id.btn_contact);

        textNearby = (TextView) findViewById(R.id.text_nearby);
        textMoment = (TextView) findViewById(R.id.text_moment);
        textDiscover = (TextView) findViewById(R.id.text_discover);
        textMsg = (TextView) findViewById(R.id.text_msg);
        textContact = (TextView) findViewById(R.id.text_contact);

        // Both arrays must keep the same order as fragments, since updateTabSelection indexes all
        // of them with the same i.
        tabTexts = new TextView[]{textNearby, textMoment, textDiscover, textMsg, textContact};
        tabIcons = new ImageView[]{btnNearby, btnMoment, btnDiscover, btnMsg, btnContact};

        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.app_newface));
        tabTitles.add(getString(R.string.app_main_moment));
        tabTitles.add(getString(R.string.app_discover));
        tabTitles.add(getString(R.string.app_main_message));
        tabTitles.add(getString(R.string.app_main_me));

        // Both badges start hidden until setMsgBadge or setUserBadge is called with a count.
        hideUserBadge();
        hideMsgBadge();
    }

    /**
     * Only three of the five fragments are added at start; moments and discover are added by
     * switchTo the first time their tab is chosen.
     */
    protected void initFragments() {
        userMainFragment = new UserMainFragment();
        discoverFragment = new DiscoverFragment();
        momentsFragment = new MomentsMainFragment();
        conversationFragment = new ConversationFragment();
        myFragment = new MyFragment();

        fragments = new Fragment[]{userMainFragment, momentsFragment, discoverFragment, conversationFragment, myFragment};

        // The message-notification extra decides which fragment is shown first: messages at index
        // 3, otherwise nearby at index 0.
        boolean isGoToConversation = getIntent() != null ? getIntent().getBooleanExtra(IntentKeys.NOTIFY_MSG_EXTRA, false) : false;

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, userMainFragment)
                .add(R.id.fragment_container, conversationFragment)
                .add(R.id.fragment_container, myFragment)
                ;


        if (trx != null) {

            if (isGoToConversation) {
                // index of conversationFragment in fragments
                currentTab = 3;
                trx.show(conversationFragment).hide(userMainFragment).hide(myFragment).commit();
            } else {
                currentTab = 0;
                trx.hide(conversationFragment).show(userMainFragment).hide(myFragment).commit();
            }


        }

        // Marks the starting tab so its icon and text match the fragment just shown.
        updateTabSelection(currentTab);

        //延时 等待新界面good
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the extra is set, currentTab is already 3, so this delayed click adds no
                // transaction; it only re-marks the tab and hides the message badge.
                Intent intent = getIntent();
                if (intent != null && intent.getBooleanExtra(IntentKeys.NOTIFY_MSG_EXTRA, false) == true) {
                    onClick(layoutMsg);
                }
            }
        }, 1000);

        presenter = new LocationPresenter(this);

        presenter.loadLocation();


        // These start-up requests run on every creation of this activity, even when it opens from
        // a message notification.
        UserCache.getInstance().fetchUserList();

        PushTokenManager.getInstance().uploadPushToken();


        //检查头像
        checkAvatarTip();


        //统计登录的次数
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds one to the stored count on a worker thread; onBackPressed offers the
                    // rating dialog once this count is at least 1.
                    int loginTime = UserPrefs.getInt(MainActivity.this, "LOGIN_TIME");
                    loginTime += 1;
                    UserPrefs.putInt(MainActivity.this, "LOGIN_TIME", loginTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Prompts for a profile photo when the current user has an empty picture; with no user,
     * nothing is shown.
     */
    private void checkAvatarTip() {
        UserModel user = PushTokenManager.getInstance().getUser();
        if (user != null) {
            if (StringUtils.isEmpty(user.picture)) {
                new PhotoUploadDialog(this).show();
            }
        }
    }

    @Override
    public void onClick(View v) {


        // An unexpected view id leaves the index at 0, which selects the nearby tab.
        int index = 0;
        switch (v.getId()) {
            case R.id.layout_nearby:
                //默认index为0
                break;
            case R.id.layout_moment:
                index = 1;
                break;
            case R.id.layout_discover:
                index = 2;
                break;
            case R.id.layout_msg:
                index = 3;
                break;
            case R.id.layout_contact:
                index = 4;
                break;
        }
        updateTabSelection(index);
        switchTo(index);
    }

    /**
     * Hides the shown fragment, adds the target the first time and shows it;
     * commitAllowingStateLoss lets the switch commit even after the activity state was saved. The
     * badge of the target tab is hidden even when it was already shown.
     */
    private void switchTo(int position) {
        if (currentTab != position) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentTab]);
            if (!fragments[position].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[position]);
            }
            transaction.show(fragments[position]).commitAllowingStateLoss();
            currentTab = position;
        }

        if (fragments[currentTab] instanceof ConversationFragment) {
            hideMsgBadge();
        } else if (fragments[currentTab] instanceof UserMainFragment) {
            hideUserBadge();
        }

    }


    private void updateTabSelection(int index) {

        // The fixed bound of 5 depends on tabIcons and tabTexts each holding five entries.
        for (int i = 0; i < 5; i++) {
            if (i == index) {
                tabIcons[i].setSelected(true);
                tabTexts[i].setTextColor(getResources().getColor(R.color.app_text_select));
            } else {
                tabIcons[i].setSelected(false);
                tabTexts[i].setTextColor(getResources().getColor(R.color.app_text_gray));
            }
        }
    }


    /**
     * Returns early before the views or fragments exist. While the messages tab is open the badge
     * stays hidden whatever the count. Otherwise counts of 99 and above show "99+", so 99 itself
     * shows as "99+" and 98 shows "98".
     */
    public void setMsgBadge(int value) {

        if (msgUnreadText == null) {
            return;
        }

        if (fragments == null) {
            return;
        }

        if (fragments[currentTab] instanceof ConversationFragment) {
            //当前选中了tab. 怎么都不显示
            msgUnreadText.setVisibility(View.GONE);
        } else {
            //显示数量
            if (value > 0) {
                msgUnreadText.setVisibility(View.VISIBLE);
                //显示最大是99
                msgUnreadText.setText(value >= 99 ? "99+" : ("" + value));
            } else {
                msgUnreadText.setVisibility(View.GONE);
            }
        }
    }

    public void hideMsgBadge() {
        if (msgUnreadText == null) {
            return;
        }

        msgUnreadText.setVisibility(View.GONE);
    }


    /**
     * Same rules as setMsgBadge, but the badge is hidden while the nearby tab is open.
     */
    public void setUserBadge(int value) {
        if (userUnreadText == null) {
            return;
        }

        if (fragments == null) {
            return;
        }

        if (fragments[currentTab] instanceof UserMainFragment) {
            userUnreadText.setVisibility(View.GONE);
        } else {
            if (value > 0) {
                userUnreadText.setVisibility(View.VISIBLE);
                userUnreadText.setText(value >= 99 ? "99+" : ("" + value));
            } else {
                userUnreadText.setVisibility(View.GONE);
            }
        }
    }

    public void hideUserBadge() {


        if (userUnreadText != null) {
            userUnreadText.setVisibility(View.GONE);
        }
    }


    /**
     * Counts failed signaling logins; it is only incremented in this class, on failure, and three
     * failures stop further attempts.
     */
    private int loginRetryCount = 0;

    /**
     * On failure the listener raises the count and calls this again, so there are at most three
     * attempts in a row. Example: three failures bring the count to 3 and the next call returns at
     * once. With no current user nothing is attempted.
     */
    private void loginCallWithRetry() {

        if (loginRetryCount >= 3) {
            return;
        }
        UserModel userModel = PushTokenManager.getInstance().getUser();
        if (userModel != null) {
            SignalLoginManager.getInstance().login(userModel.account_id, new SignalLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess(String accountId, int loginType) {

                }

                @Override
                public void onLoginFailed(String accountId, int loginType) {
                    loginRetryCount++;
                    loginCallWithRetry();

                }
            });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tries a login on every resume while no failure has been counted, or whenever isOnline2
        // reports false; once three failures are counted, loginCallWithRetry returns at once.
        if(loginRetryCount == 0 || !SignalLoginManager.getInstance().isOnline2()){
            Logger.logInfo(BaseActivity.class,"call is not login, need to login");
            loginCallWithRetry();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            // While RATING_TAG is unset and the login count is at least 1, Back shows a new rating
            // dialog and stops there; an exception from the prefs is printed and Back falls
            // through to moving the task.
            boolean isRate = UserPrefs.getBoolean(this, "RATING_TAG");
            if (!isRate) {
                int loginTime = UserPrefs.getInt(this, "LOGIN_TIME");
                if (loginTime >= 1) {
                    new RateDialog(this).show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //显式的把这个任务放到后台
        try {
            // moveTaskToBack keeps this activity alive in the background instead of finishing it.
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the delayed message-tab click so it can't run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each TokenInvalidEvent; the dialog's confirm
     * button opens GuideActivity and finishes this screen.
     */
    public void onEventMainThread(TokenInvalidEvent event) {
        if (event != null) {
            new MaterialDialog.Builder(this).title(R.string.tips_text)
                    .content(R.string.relogin_tips)
                    .positiveText(R.string.confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            Intent loginIntent = new Intent(MainActivity.this, GuideActivity.class);
                            MainActivity.this.startActivity(loginIntent);
                            MainActivity.this.finish();
                        }
                    })
                    .show();
        }
    }

    public void onCameraPermissionGranted() {
    }

    /**
     * Explains the camera request before asking: the positive button proceeds with the system
     * request and the negative one cancels it.
     */
    void showCameraPermissionRequest(final PermissionRequest request) {
        new MaterialDialog.Builder(this).title(R.string.permission_camera_request_tips_title)
                .content(R.string.permission_camera_request_tips_des)
                .positiveText(R.string.permission_camera_request_tips_rightbutton)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        request.proceed();
                    }
                })
                .negativeText(R.string.permission_camera_request_tips_leftbutton)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        request.cancel();
                    }
                }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    void showCameraDeniedToast() {
        ToastUtils.showToast(getApplicationContext(), getString(R.string.permission_camera_request_denied));
    }

    /**
     * Only for go setting
     */
    void showSettingsPermissionDialog() {


        new MaterialDialog.Builder(this).title(R.string.tips_text)
                .content(R.string.permission_error_content)
                .positiveText(R.string.permission_go_setting)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // Opens this app's own page in system settings, named by its package,
                            // so the user can grant the permissions there.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            Logger.logException(ChatActivity.class, e);

                        }
                    }
                }).show();


    }

}
