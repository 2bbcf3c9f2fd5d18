package asia.wemeet.videochat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import asia.wemeet.videochat.activity.AboutActivity;
import asia.wemeet.videochat.activity.GuideActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.MomentsDetailedActivity;
import asia.wemeet.videochat.activity.NoticeListActivity;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.activity.SettingActivity;
import asia.wemeet.videochat.activity.SplashActivity;
import asia.wemeet.videochat.activity.WebViewActivity;
import asia.wemeet.videochat.adapter.holder.NoticeViewHolder;
import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.call.SignalLoginManager;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.common.PushTokenRefreshService;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.push.PushRepository;
import asia.wemeet.videochat.utils.UserPrefs;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices, push token, location, settings and rating (jobs J50-J54), each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    private UserModel me;

    @After
    public void tearDown() {
        Host.closeAll();
        System.clearProperty("push.token");
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** Asha, saved and signed in, opens the app: the splash takes her to the main screen. */
    private MainActivity startSignedIn() {
        me = Host.signIn("seed-asha");
        Host.grantPermissions();
        return (MainActivity) Host.follow(Host.start(SplashActivity.class, new Intent()));
    }

    /** Sends a push to Asha as the server does: a PUSH custom message over IM. */
    private static void push(String from, String pushModelJson) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"type\":\"PUSH\",\"pushModel\":" + pushModelJson + "}").getBytes());
        message.addElement(elem);
        TIMManager.loginAs(from).getConversation(TIMConversationType.C2C, "u1").sendMessage(message, null);
    }

    private static NoticeListActivity openNotices(MainActivity main) {
        main.findViewById(R.id.layout_msg).performClick();
        main.findViewById(R.id.notice_item).performClick();
        return (NoticeListActivity) Host.follow(main);
    }

    /** The notice row at that position once the list shows it. */
    private static NoticeViewHolder row(Activity notices, int position) {
        RecyclerView list = notices.findViewById(R.id.swipe_target);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (NoticeViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLikePushIsListedAsANoticeThatOpensItsMoment() {
        MainActivity main = startSignedIn();
        int moment = new MomentsApi(main).addMoments(me.account_id, "Sunset at the beach", null, null, null, null, null, null).data.id;

        push("u2", "{\"type\":\"3\",\"account_id\":\"u2\",\"moment_id\":" + moment
                + ",\"nickname\":\"Rahul\",\"notification_msg\":\"Rahul liked your moment\"}");
        assertTrue(Host.waitFor(() -> PushRepository.getInstance().queryInteractionPushes().size() == 1));

        NoticeListActivity notices = openNotices(main);
        assertTrue(Host.waitFor(() -> Host.texts(notices).contains("Rahul liked your moment")));
        assertTrue(Host.texts(notices).contains("Rahul"));
        row(notices, 0).itemView.performClick();

        Activity detail = Host.follow(notices);
        assertTrue(detail instanceof MomentsDetailedActivity);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("Sunset at the beach")));
        assertEquals(1, PushRepository.getInstance().queryInteractionPushes().get(0).is_read);
    }

    @Test
    public void thePushTokenReachesTheServerAtSignInAndWhenFirebaseRefreshesIt() {
        me = Host.signIn("seed-asha");
        Store store = Host.server().store();
        assertTrue(Host.waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(store.pushToken(me.account_id))));

        System.setProperty("push.token", "token-refreshed");
        Robolectric.setupService(PushTokenRefreshService.class).onTokenRefresh();
        assertTrue(Host.waitFor(() -> "token-refreshed".equals(store.pushToken(me.account_id))));
    }

    @Test
    public void theDevicesLocationReachesTheServerAsACountry() {
        System.setProperty("location.lat", "51.5074");
        System.setProperty("location.lng", "-0.1278");
        startSignedIn();

        assertTrue(Host.waitFor(() -> "GB".equals(Host.server().store().user(me.account_id).country)));
        assertEquals("London", Host.server().store().user(me.account_id).city);
        assertEquals("GB", PushTokenManager.getInstance().getUser().country);
    }

    @Test
    public void loggingOutInTheSettingsReturnsToTheGuideWithTheSavedUserGone() {
        MainActivity main = startSignedIn();
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.setting_item).performClick();
        ShadowActivity.IntentForResult toSettings = shadowOf(main).peekNextStartedActivityForResult();
        SettingActivity settings = (SettingActivity) Host.follow(main);
        assertTrue(Host.waitFor(SignalLoginManager.getInstance()::isOnline2));

        settings.findViewById(R.id.setting_logout_text).performClick();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(settings::isFinishing));
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);

        assertTrue(Host.follow(main) instanceof GuideActivity);
        assertTrue(main.isFinishing());
        assertNull(PushTokenManager.getInstance().getUser());
        assertNull(UserPrefs.loadUser(main));
        assertNull(TIMManager.getInstance().getLoginUser());
        assertFalse(SignalLoginManager.getInstance().isOnline2());
    }

    @Test
    public void aLowRatingOpensTheFeedbackPageAndIsLogged() {
        MainActivity main = startSignedIn();
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.rate_item).performClick();
        ((MaterialRatingBar) latestDialog().findViewById(R.id.ratingbar)).setRating(3);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();

        WebViewActivity feedback = (WebViewActivity) Host.follow(main);
        assertEquals("https://feedback.example", shadowOf((WebView) feedback.findViewById(R.id.webview_content)).getLastLoadedUrl());
        assertTrue(UserPrefs.getBoolean(main, "RATING_TAG"));
        assertTrue(Host.waitFor(() -> Host.server().store().actions().stream().anyMatch(
                a -> "log_rating".equals(a.action) && "3.0".equals(a.msg) && me.account_id.equals(a.account_id))));
    }

    @Test
    public void noticesListFollowsLikesAndCommentsNewestFirstAndAFollowOpensTheProfile() {
        MainActivity main = startSignedIn();
        push("u3", "{\"type\":\"1\",\"account_id\":\"u3\",\"nickname\":\"Emily\",\"notification_msg\":\"Emily visited you\"}");
        push("u4", "{\"type\":\"2\",\"account_id\":\"u4\",\"nickname\":\"Oliver\",\"notification_msg\":\"Oliver followed you\",\"create_time\":2000}");
        push("u2", "{\"type\":\"4\",\"account_id\":\"u2\",\"moment_id\":7,\"nickname\":\"Rahul\",\"notification_msg\":\"Rahul commented\",\"create_time\":1000}");
        assertTrue(Host.waitFor(() -> PushRepository.getInstance().queryInteractionPushes().size() == 2));
        assertEquals(1, PushRepository.getInstance().queryUnreadNotices().size());

        NoticeListActivity notices = openNotices(main);
        assertEquals("Oliver followed you", row(notices, 0).descText.getText().toString());
        assertEquals("Rahul commented", row(notices, 1).descText.getText().toString());
        assertFalse(Host.texts(notices).contains("Emily visited you"));
        assertEquals(View.VISIBLE, row(notices, 0).newPicImage.getVisibility());

        row(notices, 0).itemView.performClick();
        Intent profile = shadowOf(notices).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u4", profile.getStringExtra("intent_user_account"));
        assertTrue(Host.waitFor(() -> row(notices, 0).newPicImage.getVisibility() == View.GONE));

        NoticeListActivity again = openNotices(main);
        assertEquals(View.GONE, row(again, 0).newPicImage.getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).newPicImage.getVisibility());
    }

    @Test
    public void aTokenRefreshedWhileSignedOutIsKeptAndSentAtTheNextSignIn() {
        assertNull(PushTokenManager.getInstance().getUser());
        System.setProperty("push.token", "token-early");
        Robolectric.setupService(PushTokenRefreshService.class).onTokenRefresh();
        assertEquals("token-early", UserPrefs.getPushToken(RuntimeEnvironment.getApplication()));

        System.clearProperty("push.token");
        me = Host.signIn("seed-asha");
        assertTrue(Host.waitFor(() -> "token-early".equals(Host.server().store().pushToken(me.account_id))));
    }

    @Test
    public void theSettingsOpenAboutShareFeedbackAndPrivacy() {
        MainActivity main = startSignedIn();
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.setting_item).performClick();
        SettingActivity settings = (SettingActivity) Host.follow(main);

        settings.findViewById(R.id.setting_about_text).performClick();
        Activity about = Host.follow(settings);
        assertTrue(about instanceof AboutActivity);
        assertEquals("AcmeChat1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        settings.findViewById(R.id.setting_share_text).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.label_share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.setting_feeback_text).performClick();
        Activity feedback = Host.follow(settings);
        assertEquals("https://feedback.example", shadowOf((WebView) feedback.findViewById(R.id.webview_content)).getLastLoadedUrl());
        assertTrue(Host.texts(feedback).contains("Feedback"));

        settings.findViewById(R.id.setting_policy_text).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals("http://www.app.example/privacy.html", policy.getStringExtra("url"));
        assertEquals("Privacy policy", policy.getStringExtra("title"));
    }

    @Test
    public void backOnTheMainScreenAsksForARatingUntilOneIsGiven() {
        MainActivity main = startSignedIn();
        assertTrue(Host.waitFor(() -> UserPrefs.getInt(main, "LOGIN_TIME") >= 1));

        main.onBackPressed();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please choose a rating first", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getBoolean(main, "RATING_TAG"));

        main.onBackPressed();
        MaterialDialog dialog = latestDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        assertEquals("Rate in store", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=asia.wemeet.videochat", store.getDataString());
        assertTrue(Host.waitFor(() -> Host.server().store().actions().stream().anyMatch(a -> "5.0".equals(a.msg))));

        main.onBackPressed();
        assertSame(dialog, latestDialog());
    }
}
