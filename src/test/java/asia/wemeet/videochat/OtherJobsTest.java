/*
 * Checks, from a cold app start, how notices, the push token, the device location, logout,
 * settings links and the rating prompt reach the screens and the stub server. Most tests go
 * through startSignedIn, which signs in the seeded user, opens the splash and lands on the main
 * screen. They then drive views and dialogs and poll with Host.waitFor until the UI, the local
 * push store or the server store shows the expected state. Tests steer the push token and location
 * through system properties, and tearDown clears them and closes the hosted screens so no state
 * leaks into the next test.
 */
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
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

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
import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.api.UserApi;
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

    /**
     * Account of the seeded user signed in by the current test; the server-side assertions key on
     * its account_id.
     */
    private UserModel me;

    @After
    public void tearDown() {
        // Closes whatever screens the test opened. The properties below are set by some tests to
        // steer the token or location the app reads, so they are cleared after every test, pass or
        // fail.
        Host.closeAll();
        System.clearProperty("push.token");
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** Asha, saved and signed in, opens the app: the splash takes her to the main screen. */
    private MainActivity startSignedIn() {
        // Sign-in and permissions come before the splash starts, so the splash finds a saved user
        // and goes straight to the main screen rather than the guide.
        me = Host.signIn("seed-asha");
        Host.grantPermissions();
        return (MainActivity) Host.follow(Host.start(SplashActivity.class, new Intent()));
    }

    private static NoticeListActivity openNotices(MainActivity main) {
        // The messages tab must be shown before its notice entry can be tapped; the tap starts the
        // notice list, which Host.follow then returns.
        main.findViewById(R.id.layout_msg).performClick();
        main.findViewById(R.id.notice_item).performClick();
        return (NoticeListActivity) Host.follow(main);
    }

    /** The notice row that shows that text, once the list shows it. */
    private static NoticeViewHolder row(Activity notices, String desc) {
        RecyclerView list = notices.findViewById(R.id.swipe_target);
        // Waits until the text is laid out on the list. The loop below has no end condition and
        // relies on that wait to reach a matching row before it runs past the laid-out rows.
        Host.waitFor(() -> Host.texts(list).contains(desc));
        for (int i = 0; ; i++) {
            NoticeViewHolder row = (NoticeViewHolder) list.findViewHolderForAdapterPosition(i);
            if (desc.equals(row.descText.getText().toString())) {
                return row;
            }
        }
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * u2 visits, follows, likes and comments. The signed-in user's own like creates no push, so
     * exactly three interaction pushes are expected: follow, like and comment.
     */
    @Test
    public void rahulsFollowLikeAndCommentComeFromTheServerAsNoticesThatOpenHisProfileOrTheMoment() {
        MainActivity main = startSignedIn();
        MomentsApi moments = new MomentsApi(main);
        int moment = moments.addMoments(me.account_id, "Sunset at the beach", null, null, null, null, null, null).data.id;
        moments.addMomentsGood(me.account_id, moment); // her own like tells no one
        new UserApi(main).getProfile("u2", me.account_id, false); // Rahul, through the app's API
        new FollowApi(main).follow("u2", me.account_id);
        moments.addMomentsGood("u2", moment);
        moments.addComment("u2", moment, "Lovely", 0, null);
        // The visit is not one of the three interaction pushes; the unread-notices query is
        // checked on its own and expected to hold one entry.
        assertTrue(Host.waitFor(() -> PushRepository.getInstance().queryInteractionPushes().size() == 3));
        assertEquals(1, PushRepository.getInstance().queryUnreadNotices().size());

        NoticeListActivity notices = openNotices(main);
        assertTrue(Host.waitFor(() -> Host.texts(notices).containsAll(Arrays.asList("Rahul liked your moment", "Rahul commented: Lovely"))));
        // The visit notice does not show on this list, only the follow, like and comment rows.
        assertFalse(Host.texts(notices).contains("Rahul visited your profile"));
        row(notices, "Rahul followed you").itemView.performClick();
        Intent profile = shadowOf(notices).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("intent_user_account"));
        // Tapping a row marks it read, which hides its new-item mark; the wait covers the
        // asynchronous update.
        assertTrue(Host.waitFor(() -> row(notices, "Rahul followed you").newPicImage.getVisibility() == View.GONE));

        row(notices, "Rahul liked your moment").itemView.performClick();
        Activity detail = Host.follow(notices);
        assertTrue(detail instanceof MomentsDetailedActivity);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("Sunset at the beach")));
        // Exactly the two tapped rows (follow and like) are now read out of the three pushes; the
        // comment row stays unread.
        assertEquals(2, PushRepository.getInstance().queryInteractionPushes().stream().filter(p -> p.is_read == 1).count());
    }

    @Test
    public void thePushTokenReachesTheServerAtSignInAndWhenFirebaseRefreshesIt() {
        me = Host.signIn("seed-asha");
        Store store = Host.server().store();
        // At sign-in the app sends the current Firebase token; the wait compares it with what the
        // server stored for this account.
        assertTrue(Host.waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(store.pushToken(me.account_id))));

        // The property makes the next refresh yield this token, so a match on the server proves
        // the refresh path sent it.
        System.setProperty("push.token", "token-refreshed");
        Robolectric.setupService(PushTokenRefreshService.class).onTokenRefresh();
        assertTrue(Host.waitFor(() -> "token-refreshed".equals(store.pushToken(me.account_id))));
    }

    @Test
    public void theDevicesLocationReachesTheServerAsACountry() {
        // These coordinates are in London, so the server should resolve country GB and city
        // London. They must be set before startSignedIn so the app reads them on start.
        System.setProperty("location.lat", "51.5074");
        System.setProperty("location.lng", "-0.1278");
        startSignedIn();

        assertTrue(Host.waitFor(() -> "GB".equals(Host.server().store().user(me.account_id).country)));
        assertEquals("London", Host.server().store().user(me.account_id).city);
        // The country also comes back into the in-memory user held by PushTokenManager, not only
        // onto the server.
        assertEquals("GB", PushTokenManager.getInstance().getUser().country);
    }

    @Test
    public void loggingOutInTheSettingsReturnsToTheGuideWithTheSavedUserGone() {
        MainActivity main = startSignedIn();
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.setting_item).performClick();
        // Peeking leaves the started intent in place for Host.follow, and keeps its request so the
        // settings result can be handed back to main below.
        ShadowActivity.IntentForResult toSettings = shadowOf(main).peekNextStartedActivityForResult();
        SettingActivity settings = (SettingActivity) Host.follow(main);
        // Waits for the signalling login to be online first, so the later offline check shows that
        // logout took it down.
        assertTrue(Host.waitFor(SignalLoginManager.getInstance()::isOnline2));

        settings.findViewById(R.id.setting_logout_text).performClick();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(settings::isFinishing));
        // Robolectric does not deliver the finished activity's result on its own; this passes the
        // settings result code to main, which reacts by opening the guide and finishing.
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);

        assertTrue(Host.follow(main) instanceof GuideActivity);
        assertTrue(main.isFinishing());
        // Logout clears every store checked here: the in-memory user, the saved prefs user, the IM
        // login and the signalling state.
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
        // RATING_TAG is set once any rating is confirmed, and the server logs the rating as the
        // string "3.0" under action log_rating for this account.
        assertTrue(UserPrefs.getBoolean(main, "RATING_TAG"));
        assertTrue(Host.waitFor(() -> Host.server().store().actions().stream().anyMatch(
                a -> "log_rating".equals(a.action) && "3.0".equals(a.msg) && me.account_id.equals(a.account_id))));
    }

    @Test
    public void aTokenRefreshedWhileSignedOutIsKeptAndSentAtTheNextSignIn() {
        // No user is signed in yet, so the refreshed token cannot be sent and must be kept
        // locally.
        assertNull(PushTokenManager.getInstance().getUser());
        System.setProperty("push.token", "token-early");
        Robolectric.setupService(PushTokenRefreshService.class).onTokenRefresh();
        assertEquals("token-early", UserPrefs.getPushToken(RuntimeEnvironment.getApplication()));

        // Clearing the property means a fresh token would no longer read token-early, so the
        // server's value can only come from the one saved in prefs.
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
        // The about screen shows the app name joined with its version string, with no separator.
        assertEquals("AcmeChat1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        settings.findViewById(R.id.setting_share_text).performClick();
        // Share is wrapped in a chooser; the real send intent is its EXTRA_INTENT, carrying the
        // label_share_content string as text.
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
        // The privacy policy is started with url and title extras rather than being followed into
        // a screen here.
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals("http://www.app.example/privacy.html", policy.getStringExtra("url"));
        assertEquals("Privacy policy", policy.getStringExtra("title"));
    }

    @Test
    public void backOnTheMainScreenAsksForARatingUntilOneIsGiven() {
        MainActivity main = startSignedIn();
        // The rating prompt on back depends on the login counter, so the test waits until it has
        // reached at least 1.
        assertTrue(Host.waitFor(() -> UserPrefs.getInt(main, "LOGIN_TIME") >= 1));

        main.onBackPressed();
        // Confirming with no stars chosen only shows a toast and leaves RATING_TAG unset, so the
        // prompt can come back.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please choose a rating first", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getBoolean(main, "RATING_TAG"));

        main.onBackPressed();
        MaterialDialog dialog = latestDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        // At 5 stars the positive button switches to the store label and opens the store listing
        // for this package, and the server logs "5.0".
        assertEquals("Rate in store", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=asia.wemeet.videochat", store.getDataString());
        assertTrue(Host.waitFor(() -> Host.server().store().actions().stream().anyMatch(a -> "5.0".equals(a.msg))));

        main.onBackPressed();
        // After a rating has been given, back shows no new dialog: the latest dialog is still the
        // one from before.
        assertSame(dialog, latestDialog());
    }
}
