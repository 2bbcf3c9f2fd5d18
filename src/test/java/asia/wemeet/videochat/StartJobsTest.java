/*
 * Drives the app's start, sign-in and home screens end to end under Robolectric, launching real
 * activities through the Host helper and then checking the outcome in the server's store, the IM
 * login, PushTokenManager's current user and the saved preferences. Tests move between screens
 * with Host.follow, whose result they treat as the next screen, and hand a sub-screen's result
 * back with Host.returnResult. The private helpers supply shared input: launch starts the app as
 * the launcher would, fillForm and photo fill the profile form, and visible finds the shown home
 * tab. Every test starts with permissions granted and ends with Host.closeAll.
 */
package asia.wemeet.videochat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.api.config.AppConfigManager;
import com.facebook.AccessToken;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import asia.wemeet.videochat.activity.DetailAddActivity;
import asia.wemeet.videochat.activity.GuideActivity;
import asia.wemeet.videochat.activity.ImageChooseActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.SplashActivity;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.datastore.DatabaseManager;
import asia.wemeet.videochat.fragment.ConversationFragment;
import asia.wemeet.videochat.fragment.MyFragment;
import asia.wemeet.videochat.fragment.UserMainFragment;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.UserPrefs;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J1-J7: the start, sign-in and the home screen, through the real screens against the stand-in
 * server and IM.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same granted permission state.
        Host.grantPermissions();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including one that fails, so screens opened by one
        // test are not left behind for the next.
        Host.closeAll();
    }

    /**
     * Builds the intent the package manager gives for the app's launcher entry and starts
     * SplashActivity with it, so startup runs as it would from the app icon.
     */
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Host.start(SplashActivity.class, intent);
    }

    /**
     * Returns the latest dialog only when it is a MaterialDialog, and null otherwise. Callers can
     * then poll with a null check without mistaking an AlertDialog or date picker for it.
     */
    private static MaterialDialog latestMaterialDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog ? (MaterialDialog) dialog : null;
    }

    @Test
    public void appStartInitialisesItsModulesAndOpensTheLauncher() {
        // No user is signed in here, so after setting up the base host, database and emoticons the
        // splash is expected to move on to the guide.
        Activity splash = launch();

        assertTrue(splash instanceof SplashActivity);
        assertEquals(Host.server().baseUrl(), AppConfigManager.getInstance().getBaseHost());
        assertNotNull(DatabaseManager.getInstance().getDaoSession());
        // Each emoticon key must have a loaded emoticon, so the two collections have equal sizes.
        assertEquals(AppState.emoticonKeys.size(), AppState.emoticons.size());
        assertFalse(AppState.emoticonResIds.isEmpty());
        assertTrue(Host.follow(splash) instanceof GuideActivity);
    }

    @Test
    public void returningUserGoesFromSplashToMainSignedInToIm() {
        UserModel user = Host.signIn("seed-asha");
        // Logging out of IM after signIn means the IM login checked below can only come from the
        // splash path.
        TIMManager.getInstance().logout(null);

        Activity next = Host.follow(launch());

        assertTrue(next instanceof MainActivity);
        assertEquals(user.account_id, TIMManager.getInstance().getLoginUser());
        assertEquals("Asha", PushTokenManager.getInstance().getUser().nickname);
    }

    @Test
    public void guideAsksForPolicyConsentUntilAgreed() {
        Activity guide = Host.start(GuideActivity.class, new Intent());
        // The assertion that follows expects the consent dialog to exist only after this wait.
        Host.run(700);
        MaterialDialog policy = latestMaterialDialog();
        assertNotNull(policy);
        policy.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(UserPrefs.getBoolean(guide, "POLICY_AGREE_KEY"));

        // With consent already stored, a second guide must show no new dialog, so the latest
        // dialog is still the one clicked above.
        Host.start(GuideActivity.class, new Intent());
        Host.run(700);
        assertSame(policy, latestMaterialDialog());

        // Clearing the stored consent makes the dialog appear again, and refusing it is expected
        // to finish the guide.
        UserPrefs.putBoolean(guide, "POLICY_AGREE_KEY", false);
        Activity refused = Host.start(GuideActivity.class, new Intent());
        Host.run(700);
        latestMaterialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void facebookLoginOfANewUserLeadsToTheProfileForm() {
        Activity guide = Host.start(GuideActivity.class, new Intent());
        // The first field and button on the Facebook screen take the email and submit it;
        // returnResult then delivers that screen's result to the guide.
        guide.findViewById(R.id.login_facebook).performClick();
        Activity facebook = Host.follow(guide);
        Host.views(facebook, EditText.class).get(0).setText("pat@example.com");
        Host.views(facebook, Button.class).get(0).performClick();
        Host.returnResult(guide, facebook);

        Activity next = Host.follow(guide);

        // A new account is expected to be stored on the server and logged in to IM before the
        // profile form opens.
        assertTrue(next instanceof DetailAddActivity);
        UserModel user = PushTokenManager.getInstance().getUser();
        assertNotNull(Host.server().store().user(user.account_id));
        assertEquals(user.account_id, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void phoneLoginOfACompleteProfileLeadsToMain() throws Exception {
        // Creating the account and filling its profile through the API first makes this phone
        // number a returning user with a complete profile, so the form is skipped.
        UserApi api = new UserApi(RuntimeEnvironment.getApplication());
        UserModel known = (UserModel) api.login(1, "919876543210", "+919876543210", "91").data;
        api.updateUserInfo(known.account_id, "Priya", 2, null, 631152000000L, "91", "9876543210");

        Activity guide = Host.start(GuideActivity.class, new Intent());
        guide.findViewById(R.id.login).performClick();
        Activity phone = Host.follow(guide);
        // The first field holds the country code and the second the local number.
        Host.views(phone, EditText.class).get(0).setText("91");
        Host.views(phone, EditText.class).get(1).setText("9876543210");
        Host.views(phone, Button.class).get(0).performClick();
        Host.returnResult(guide, phone);

        assertTrue(Host.follow(guide) instanceof MainActivity);
        assertEquals(known.account_id, PushTokenManager.getInstance().getUser().account_id);
    }

    @Test
    public void aSignInWithoutAnImTokenOffersToRetryTheMessageService() {
        UserModel user = (UserModel) new UserApi(RuntimeEnvironment.getApplication()).login(2, "fb:noim", null, null).data;
        // Removing the IM token on the server and setting a current Facebook token lets the
        // Facebook button sign in, but without an IM token.
        Host.server().store().user(user.account_id).im_token = null;
        AccessToken.setCurrentAccessToken(new AccessToken("fb:noim"));
        try {
            Activity guide = Host.start(GuideActivity.class, new Intent());
            // Consent is stored first so no policy dialog becomes the latest dialog and hides the
            // IM error dialog being waited for.
            UserPrefs.putBoolean(guide, "POLICY_AGREE_KEY", true);
            guide.findViewById(R.id.login_facebook).performClick();

            assertTrue(Host.waitFor(() -> latestMaterialDialog() != null && latestMaterialDialog().getContentView()
                    .getText().toString().equals(guide.getString(R.string.login_im_error))));
        } finally {
            // Clears the global Facebook token even when the test fails, so later tests do not
            // inherit it.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void newUserCompletesTheProfileWithAnAvatarAndLandsOnMain() throws Exception {
        UserModel user = (UserModel) new UserApi(RuntimeEnvironment.getApplication()).login(2, "fb:new", null, null).data;
        // Sets this account as the current user before the form opens for it.
        PushTokenManager.getInstance().setUser(user);
        DetailAddActivity form = Host.start(DetailAddActivity.class,
                DetailAddActivity.createIntent(RuntimeEnvironment.getApplication(), user.account_id, "91", "+919800000000"));

        fillForm(form, "Kiran");
        // Tapping the avatar opens a list dialog, where item 1 is expected to start
        // ImageChooseActivity. The chooser's result is supplied directly, with the path of the PNG
        // written by photo.
        form.findViewById(R.id.profile_head).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageChooseActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(ImageChooseActivity.EXTRA_IMAGE_PATH, photo(form).getPath()));
        // The toolbar's right image submits the form.
        form.findViewById(R.id.toolbar_right_image).performClick();

        assertTrue(Host.follow(form) instanceof MainActivity);
        Store.User saved = Host.server().store().user(user.account_id);
        assertEquals("Kiran", saved.nickname);
        // Only the number typed in fillForm is saved, without the country code given to the
        // intent.
        assertEquals("9800000000", saved.whatsapp_id);
        assertTrue(saved.birthday != 0);
        assertNotNull(Host.server().store().file(saved.picture));
    }

    @Test
    public void profileFormChecksItsFieldsAndAsksForAPhotoOnce() {
        UserModel user = (UserModel) new UserApi(RuntimeEnvironment.getApplication()).login(2, "fb:later", null, null).data;
        DetailAddActivity form = Host.start(DetailAddActivity.class,
                DetailAddActivity.createIntent(RuntimeEnvironment.getApplication(), user.account_id, null, null));
        // Submitting the empty form must stop at the nickname check first.
        form.findViewById(R.id.toolbar_right_image).performClick();
        assertEquals(form.getString(R.string.detail_nickname_isnull), ShadowToast.getTextOfLatestToast());

        fillForm(form, "Noor");
        // With every field filled except the photo, the first submit only warns about the photo
        // and saves nothing, as the still-null nickname on the server shows.
        form.findViewById(R.id.toolbar_right_image).performClick();
        assertEquals(form.getString(R.string.detail_photo_isnull), ShadowToast.getTextOfLatestToast());
        assertNull(Host.server().store().user(user.account_id).nickname);

        // A second submit without a photo goes through, so the photo is asked for only once.
        form.findViewById(R.id.toolbar_right_image).performClick();
        assertTrue(Host.follow(form) instanceof MainActivity);
        assertEquals("Noor", Host.server().store().user(user.account_id).nickname);
    }

    @Test
    public void savedUserTheServerNoLongerKnowsIsClearedAndSentToTheGuide() {
        // A saved user with an account id the server does not know.
        UserModel ghost = new UserModel();
        ghost.account_id = "gone";
        ghost.nickname = "Ghost";
        ghost.im_token = "sig";
        PushTokenManager.getInstance().setUser(ghost);

        Activity splash = launch();
        // Once the server rejects the saved user, the splash shows a dialog. Confirming it must
        // clear the saved user and lead to the guide.
        Host.waitFor(() -> latestMaterialDialog() != null);
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(Host.follow(splash) instanceof GuideActivity);
        assertNull(UserPrefs.loadUser(splash));
    }

    @Test
    public void homeShowsItsTabsAndARefusedTokenOrForcedOfflineAsksToSignInAgain() {
        Host.signIn("seed-asha");
        MainActivity main = Host.start(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        assertTrue(visible(main) instanceof UserMainFragment);
        main.findViewById(R.id.layout_msg).performClick();
        assertTrue(visible(main) instanceof ConversationFragment);

        main.findViewById(R.id.layout_contact).performClick();
        assertTrue(visible(main) instanceof MyFragment);

        // Sets a token the server will not accept, then pulls to refresh on the nearby tab so a
        // request is made with it.
        AppConfigManager.getInstance().setToken("stale");
        main.findViewById(R.id.layout_nearby).performClick();
        Host.views(main, SwipeToLoadLayout.class).get(0).setRefreshing(true);
        assertTrue(Host.waitFor(() -> latestMaterialDialog() != null));
        assertTrue(latestMaterialDialog().getContentView().getText().toString().equals(main.getString(R.string.relogin_tips)));
        AppConfigManager.getInstance().setToken("");
        latestMaterialDialog().dismiss();

        // Forcing the IM session offline must raise a showing dialog, and its positive button is
        // expected to lead back to the guide.
        TIMManager.forceOffline("u1");
        assertTrue(Host.waitFor(() -> latestMaterialDialog() != null && latestMaterialDialog().isShowing()));
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.follow(main) instanceof GuideActivity);
    }

    @Test
    public void homeRecreatedAfterARotationShowsEachTabOnce() {
        Host.signIn("seed-asha");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        try {
            controller.recreate();
            Host.run(200);
            // Counts only the fragments in the tab container. If recreation added new tabs
            // alongside the restored ones there would be more than three, and exactly one may be
            // visible.
            int tabs = 0, shown = 0;
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.fragment_container) {
                    tabs++;
                    shown += fragment.isVisible() ? 1 : 0;
                }
            }
            assertEquals(3, tabs);
            assertEquals(1, shown);
            assertTrue(visible(controller.get()) instanceof UserMainFragment);
        } finally {
            // The activity is built directly rather than through Host, so its teardown is driven
            // here even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Lets pending work run, then returns the first visible fragment in the tab container, or null
     * if none is shown. Fragments elsewhere in the activity are ignored.
     */
    private static Fragment visible(MainActivity main) {
        Host.run(200);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fragment_container) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Fills every field except the photo: the nickname, a birthday chosen in the date picker, male
     * gender and a WhatsApp number.
     */
    private static void fillForm(DetailAddActivity form, String nickname) {
        ((EditText) form.findViewById(R.id.nickname)).setText(nickname);
        form.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 picks May and the date set is 10 May 1995.
        picker.updateDate(1995, 4, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        form.findViewById(R.id.male_radio).performClick();
        ((EditText) form.findViewById(R.id.whatsapp_number)).setText("9800000000");
    }

    /**
     * Writes a 40 by 40 ARGB_8888 bitmap as a PNG into the activity's cache directory and returns
     * the file, giving the chooser result a real image file. The quality value of 100 is ignored
     * because PNG is lossless.
     */
    private static File photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
