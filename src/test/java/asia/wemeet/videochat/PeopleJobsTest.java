/*
 * Checks the people features against the stub server, from a launcher start with the seeded user
 * u1 signed in before each test: the new, online and visitor lists, a user's profile and its
 * actions, and the Me tab with its friend, follow, like and block lists. The seed has u2 and u4
 * online and u3, u5 and u6 offline. Tests first shape server data through the app's Api classes,
 * then open main(), reach a list page through the user pager, and read rows through the names, row
 * and rows helpers, which look only at laid-out RecyclerView children. Asynchronous loads are
 * awaited with Host.waitFor, and paging is driven through SwipeToLoadLayout's refresh and
 * load-more flags. The last tests pin the follow-status rules and the failure handling.
 */
package asia.wemeet.videochat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import asia.wemeet.videochat.activity.BlockListActivity;
import asia.wemeet.videochat.activity.ChatActivity;
import asia.wemeet.videochat.activity.FriendListActivity;
import asia.wemeet.videochat.activity.LikeListActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.MomentsActivity;
import asia.wemeet.videochat.activity.MyProfileActivity;
import asia.wemeet.videochat.activity.PhotoZoomActivity;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.activity.SettingActivity;
import asia.wemeet.videochat.activity.SplashActivity;
import asia.wemeet.videochat.api.BlockApi;
import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.api.GoodApi;
import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.api.PhotoApi;
import asia.wemeet.videochat.api.TagApi;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.model.UserIcon;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.push.PushRepository;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * People (issue 6): the lists of users, a user's profile and what can be done there, the Me tab and
 * its lists, each from the app's start against the stub server; then the rules they rest on.
 * Seed: I am Asha (u1); Rahul (u2) and Oliver (u4) are online; Emily (u3), Li Na (u5), Dewi (u6) not.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Application context used to build the Api clients that set up server data outside any
     * screen.
     */
    private Application app;
    private UserModel me;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.grantPermissions();
        // Every test starts with u1 signed in, so main() always ends on the home screen.
        me = Host.signIn("seed-asha");
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    @Test
    public void newUsersListShowsTheServersUsersNewestFirstAndPagesOn() {
        // 26 extra users plus the five seeded others (u2 to u6) make 31 listed users. Page one
        // holds 16 users and an ad row (17), page two the remaining 15 and their ad row (33).
        for (int i = 1; i <= 26; i++) {
            newUser("extra" + i, "Extra " + i, 0);
        }
        MainActivity main = main();
        View page = page(main, 0);
        assertTrue(Host.waitFor(() -> rows(page) == 17 && names(page).size() > 2)); // 16 users and an ad row
        assertEquals(Arrays.asList("Extra 26", "Extra 25", "Extra 24"), names(page).subList(0, 3));

        swipe(page).setLoadingMore(true); // the user pulls up at the end
        assertTrue(Host.waitFor(() -> rows(page) == 33)); // 15 more users and their ad row
        list(page).scrollToPosition(32);
        // Scrolling to the end lays out the last rows; the oldest seeded user is expected last.
        assertTrue(Host.waitFor(() -> "Rahul".equals(last(names(page))))); // the oldest comes last

        newUser("newcomer", "Newcomer", 0);
        // The second page had 15 users, fewer than 16, so loading more asks for nothing and the
        // newcomer stays off the list until a refresh.
        swipe(page).setLoadingMore(true); // a short page was the last: nothing more is asked for
        Host.run(500);
        assertEquals(33, rows(page));
        swipe(page).setRefreshing(true); // pulling down starts again from the newest
        assertTrue(Host.waitFor(() -> rows(page) == 17));
        list(page).scrollToPosition(0);
        assertTrue(Host.waitFor(() -> "Newcomer".equals(names(page).get(0))));
    }

    @Test
    public void theFilterFromThePeopleTabNarrowsTheNewUsersList() {
        // About 30 years back from now, inside the 26 band of the filter. The 16 women added below
        // get gender 2, while newUser always saves gender 1.
        long thirty = System.currentTimeMillis() - (30 * 365 + 100) * 86400000L; // 26-34 in the seed: Li Na, Emily, Rahul
        UserApi api = new UserApi(app);
        for (int i = 1; i <= 16; i++) {
            api.updateUserInfo(api.login(1, "woman" + i, null, null).data.account_id, "Woman " + i, 2, null, thirty, null, null);
        }
        newUser("man", "Man", thirty);
        newUser("young", "Young", System.currentTimeMillis() - (20 * 365 + 100) * 86400000L);
        MainActivity main = main();
        View page = page(main, 0);
        assertTrue(Host.waitFor(() -> names(page).size() > 2));

        filter(main, R.id.text_gender_female, R.id.text_age_26);
        // Female in the 26 band gives 16 new women plus two seeded women, 18 in all. Page one
        // shows 16 and an ad row (17), page two adds 2 and an ad row (19).
        assertTrue(Host.waitFor(() -> rows(page) == 17 && "Woman 16".equals(names(page).get(0))));
        swipe(page).setLoadingMore(true); // the next page keeps the choice: the two seed women
        assertTrue(Host.waitFor(() -> rows(page) == 19));
        list(page).scrollToPosition(18);
        assertTrue(Host.waitFor(() -> names(page).containsAll(Arrays.asList("Li Na", "Emily")) && !names(page).contains("Rahul")));
        swipe(page).setRefreshing(true);
        assertTrue(Host.waitFor(() -> rows(page) == 17));
        list(page).scrollToPosition(0);
        assertTrue(Host.waitFor(() -> "Woman 16".equals(names(page).get(0))));

        filter(main, R.id.text_gender_male, R.id.text_age_26);
        // Male in the 26 band leaves the user added by newUser with that birthday and u2, newest
        // first.
        assertTrue(Host.waitFor(() -> names(page).equals(Arrays.asList("Man", "Rahul"))));
        filter(main, R.id.text_gender_all, R.id.text_age_18);
        assertTrue(Host.waitFor(() -> names(page).equals(Arrays.asList("Young"))));
        // The female and 18 combination matches no one, so the empty-content layout must show and
        // no named rows remain.
        filter(main, R.id.text_gender_female, R.id.text_age_18); // no one: the list says so
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.nocontent_layout).isShown()));
        assertTrue(names(page).isEmpty());
        filter(main, R.id.text_gender_all, R.id.text_age_26);
        // Back to all genders in the 26 band: the last-created user comes first, then the newest
        // woman, and the empty view is hidden again.
        assertTrue(Host.waitFor(() -> names(page).subList(0, 2).equals(Arrays.asList("Man", "Woman 16"))));
        assertFalse(page.findViewById(R.id.nocontent_layout).isShown());
    }

    /** Chooses a gender and an age in the filter of the People tab and confirms. */
    private static void filter(MainActivity main, int gender, int age) {
        // Opens the filter dialog; the latest dialog is assumed to be the one it just showed.
        main.findViewById(R.id.user_filter).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(gender).performClick();
        dialog.findViewById(age).performClick();
        dialog.findViewById(R.id.dialogRightBtn).performClick();
    }

    @Test
    public void onlineListShowsWhoIsOnlineLatestFirst() {
        // newUser signs the user in, which puts her online and makes her the most recent online
        // user, ahead of u4 and u2.
        newUser("priya", "Priya", 0); // signing in puts her online
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.user_tablayout)).getTabAt(1).select();
        View page = page(main, 1);
        assertTrue(Host.waitFor(() -> names(page).size() == 3));
        assertEquals(Arrays.asList("Priya", "Oliver", "Rahul"), names(page));

        row(page, "Priya").performClick();
        Activity profile = Host.follow(main);
        assertTrue(Host.waitFor(() -> Host.texts(profile).contains("Priya")));
    }

    @Test
    public void visitorsListShowsWhoViewedMyProfileWithTheNewVisitMark() {
        // The first argument is the viewer: u4 views u1's profile. That notice is marked read so
        // only the later visit by u2 stays unread.
        new UserApi(app).getProfile("u4", me.account_id, false); // Oliver opens my profile; I read the server's notice
        assertTrue(Host.waitFor(() -> !PushRepository.getInstance().queryUnreadNotices().isEmpty()));
        PushRepository.getInstance().markAsRead(PushRepository.getInstance().queryUnreadNotices().get(0));
        new UserApi(app).getProfile("u2", me.account_id, false); // then Rahul: the server tells me over IM
        assertTrue(Host.waitFor(() -> !PushRepository.getInstance().queryUnreadNotices().isEmpty()));
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.user_tablayout)).getTabAt(2).select();
        View page = page(main, 2);
        assertTrue(Host.waitFor(() -> names(page).size() == 2));
        assertEquals(Arrays.asList("Rahul", "Oliver"), names(page));
        // The new-visit mark shows only for the visitor whose notice is still unread. Opening that
        // visitor's row marks it read, leaving no unread notices.
        assertEquals(View.VISIBLE, row(page, "Rahul").findViewById(R.id.new_pic).getVisibility());
        assertEquals(View.GONE, row(page, "Oliver").findViewById(R.id.new_pic).getVisibility());

        row(page, "Rahul").performClick();
        assertNotNull(Host.follow(main));
        assertTrue(PushRepository.getInstance().queryUnreadNotices().isEmpty());
    }

    @Test
    public void profileShowsPhotosDetailsTagsDistanceAndItsLinksOpenTheirScreens() {
        // The country code and number form the WhatsApp phone value: 91 followed by 98765 gives
        // 9198765.
        new UserApi(app).registerUser("u2", "Rahul", 1, 747014400000L, "91", "98765"); // WhatsApp
        new PhotoApi(app).updatePhotos("u2", icons("seed/u2a.jpg", "seed/u2b.jpg"));
        new TagApi(app).insertUserTags("u2", "Music,Cricket");
        new MomentsApi(app).addMoments("u2", "Beach", "m/u2.jpg", null, null, null, null, null);
        MainActivity main = main();
        ProfileActivity profile = openProfile(main, "Rahul");
        assertTrue(Host.waitFor(() -> Host.texts(profile).contains("Cricket")));
        List<String> texts = Host.texts(profile);
        // The distance text comes from the two users' stored locations, and the account id u2 is
        // shown on the profile as well.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rahul", "Music", "1147.6 km", "u2")));
        ViewPager photos = profile.findViewById(R.id.icon_viewpager);
        // Two photo keys were saved, so the photo pager has two pages; the moment picture shows
        // because u2 has a moment with an image.
        assertEquals(2, photos.getAdapter().getCount());
        assertTrue(profile.findViewById(R.id.profile_moment_pic1).isShown());
        ImageView flag = profile.findViewById(R.id.profile_country); // Rahul's country is IN
        assertTrue(flag.isShown());
        assertEquals(R.drawable.country_in, shadowOf(flag.getDrawable()).getCreatedFromResId());

        profile.findViewById(R.id.profile_whatsapp_go).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals("https://api.whatsapp.com/send?phone=9198765", next.getDataString());
        profile.findViewById(R.id.btn_chat).performClick();
        next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("intent_user_account"));
        profile.findViewById(R.id.profile_moments_layout).performClick();
        assertEquals(MomentsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Taps the image in the first laid-out photo page, which opens the zoom screen.
        photos.getChildAt(0).findViewById(R.id.user_icon).performClick();
        assertEquals(PhotoZoomActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAUserFromTheProfileChangesTheStatusBothSidesSeeAndTheMeTabCount() {
        MainActivity main = main();
        main.findViewById(R.id.layout_contact).performClick();
        TextView following = main.findViewById(R.id.following_num);
        // The Me tab is shown first so its following count exists and can be watched as it changes
        // from 0.
        assertTrue(Host.waitFor(() -> "0".contentEquals(following.getText())));
        main.findViewById(R.id.layout_nearby).performClick();
        ProfileActivity profile = openProfile(main, "Rahul");
        TextView button = profile.findViewById(R.id.btn_follow_text);
        assertTrue(Host.waitFor(() -> "Follow".contentEquals(button.getText())));
        List<String> rahulGot = new ArrayList<>();
        // Signs in to IM as u2 and records the text of the first element of each incoming batch.
        // The && keeps non-text elements from being added.
        TIMManager.loginAs("u2").addMessageListener(messages -> messages.get(0).getElement(0) instanceof TIMTextElem
                && rahulGot.add(((TIMTextElem) messages.get(0).getElement(0)).getText()));

        profile.findViewById(R.id.btn_follow).performClick();
        assertTrue(Host.waitFor(() -> "Following".contentEquals(button.getText())));
        assertTrue(Host.waitFor(() -> rahulGot.contains("I am following you now.")));
        // Read as u2, u1's status is now 4, which the inline note gives as follows you; the Me tab
        // count rises to 1.
        assertEquals(4, new UserApi(app).getProfile("u2", me.account_id, false).data.follow_status); // "follows you"
        assertTrue(Host.waitFor(() -> "1".contentEquals(following.getText())));

        // Unfollowing shows a confirmation dialog, and only the positive button sends it; after
        // that u2 has no followers.
        profile.findViewById(R.id.btn_follow).performClick(); // unfollow asks first
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Follow".contentEquals(button.getText())));
        assertTrue(Host.waitFor(() -> "0".contentEquals(following.getText())));
        assertTrue(new FollowApi(app).getFollowers("u2").data.isEmpty());
    }

    @Test
    public void likingAUserStarsThemOnceAndTheyGetMyLike() {
        ProfileActivity profile = openProfile(main(), "Rahul");
        View star = profile.findViewById(R.id.star_button);
        assertTrue(Host.waitFor(() -> star.isEnabled() && "0".contentEquals(((TextView) profile.findViewById(R.id.star_sum)).getText())));

        star.performClick();
        // The star disables right after one tap and the count updates at once, before the server
        // round trip that the wait below checks.
        assertFalse(star.isEnabled());
        assertEquals("1", ((TextView) profile.findViewById(R.id.star_sum)).getText().toString());
        assertTrue(Host.waitFor(() -> new GoodApi(app).getBeGoodList("u2").data.size() == 1));
        assertEquals(me.account_id, new GoodApi(app).getBeGoodList("u2").data.get(0).account_id);
    }

    @Test
    public void aBlockedUserShowsInTheBlockListAndLeavesItWhenUnblocked() {
        MainActivity main = main();
        ProfileActivity profile = openProfile(main, "Rahul");
        // The relation starts as Stranger, becomes Blocked after the menu action, and the server's
        // block list then holds u2.
        assertTrue(Host.waitFor(() -> "Stranger".contentEquals(relation(profile))));
        shadowOf(profile).clickMenuItem(R.id.action_block);
        assertTrue(Host.waitFor(() -> "Blocked".contentEquals(relation(profile))));
        assertEquals("u2", new BlockApi(app).getBlockList(me.account_id).data.get(0).account_id);

        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.block_item).performClick();
        Activity blockList = Host.follow(main);
        View root = blockList.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> names(root).equals(Arrays.asList("Rahul"))));
        // The block list loads everything at once, so pulling up shows no load-more footer.
        assertFalse(loadsMoreOnPullUp(root));
        row(root, "Rahul").performClick();
        Activity again = Host.follow(blockList);
        assertTrue(Host.waitFor(() -> "Blocked".contentEquals(relation(again))));
        // For a blocked user the menu shows unblock and hides block; both are checked in one wait
        // since the menu updates after loading.
        assertTrue(Host.waitFor(() -> shadowOf(again).getOptionsMenu().findItem(R.id.action_unblock).isVisible()
                && !shadowOf(again).getOptionsMenu().findItem(R.id.action_block).isVisible()));
        shadowOf(again).clickMenuItem(R.id.action_unblock);
        assertTrue(Host.waitFor(() -> "User unblocked".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Stranger", relation(again).toString());
        assertTrue(new BlockApi(app).getBlockList(me.account_id).data.isEmpty());

        // Unblocking is done from the profile, so the list only drops u2 after a refresh, which
        // then shows the empty layout.
        swipe(root).setRefreshing(true);
        assertTrue(Host.waitFor(() -> blockList.findViewById(R.id.nocontent_layout).isShown()));
        assertTrue(names(root).isEmpty());
    }

    @Test
    public void reportingAUserSendsTheChosenReasonToTheServer() {
        ProfileActivity profile = openProfile(main(), "Rahul");
        assertTrue(Host.waitFor(() -> "Stranger".contentEquals(relation(profile))));
        shadowOf(profile).clickMenuItem(R.id.action_report);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> dialog.getRecyclerView().getChildCount() > 4));
        // The fifth reason row, index 4, is the one whose text the server should store as the
        // report content.
        dialog.getRecyclerView().getChildAt(4).performClick(); // "Fake profile"
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(Host.waitFor(() -> Host.server().store().reports().size() == 1));
        Store.Report report = Host.server().store().reports().get(0);
        assertEquals(Arrays.asList(me.account_id, "u2", "Fake profile"), Arrays.asList(report.account_id, report.report_account, report.content));
        assertTrue(Host.waitFor(() -> "Report sent. Thank you.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void meTabShowsMyCountsAndItsEntriesOpenTheirScreens() {
        relations();
        MainActivity main = main();
        main.findViewById(R.id.layout_contact).performClick();
        // After relations(), u1 follows two users and has one follower and one friend, u2, who
        // follows back.
        assertTrue(Host.waitFor(() -> "2".contentEquals(((TextView) main.findViewById(R.id.following_num)).getText())));
        assertEquals("1", ((TextView) main.findViewById(R.id.friend_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.follower_num)).getText().toString());
        assertTrue(Host.texts(main).containsAll(Arrays.asList("Asha", "ID: u1")));

        // Each entry holds the view to tap, the screen it must start and the int extra expected,
        // or null when no extra is checked. The like list reads its extra from intent_like_type,
        // the other lists from intent_follow_type.
        Object[][] entries = {{R.id.friends_tab, FriendListActivity.class, 3}, {R.id.following_tab, FriendListActivity.class, 1},
                {R.id.follower_tab, FriendListActivity.class, 2}, {R.id.like_item, LikeListActivity.class, 2},
                {R.id.block_item, BlockListActivity.class, null}, {R.id.mymoment_item, MomentsActivity.class, null},
                {R.id.modifyprofile_item, MyProfileActivity.class, null}, {R.id.setting_item, SettingActivity.class, null}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[2] != null) {
                assertEquals(entry[2], next.getExtras().getInt(entry[1] == LikeListActivity.class ? "intent_like_type" : "intent_follow_type"));
            }
        }
    }

    @Test
    public void friendsFollowingAndFollowersListsShowWhoTheServerHolds() {
        relations();
        new UserApi(app).updateMotto("u2", "Cricket fan");
        MainActivity main = main();
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.friends_tab).performClick();
        Activity lists = Host.follow(main);
        ViewPager pager = lists.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        TabLayout tabs = lists.findViewById(R.id.tabLayout);
        String[] titles = {"Friends", "Following", "Followers"};
        // Expected names per tab in order: friends holds only u2, following holds u2 then u4, and
        // followers holds only u2.
        List<List<String>> expected = Arrays.asList(Arrays.asList("Rahul"), Arrays.asList("Rahul", "Oliver"), Arrays.asList("Rahul"));
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            View page = page(pager, i);
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            List<String> want = expected.get(i);
            assertTrue(titles[i], Host.waitFor(() -> names(page).equals(want)));
            // None of the three tabs loads more on pull-up; the tab title doubles as the assertion
            // message.
            assertFalse(titles[i], loadsMoreOnPullUp(page));
        }
        View following = page(pager, 1);
        assertEquals("Cricket fan", ((TextView) row(following, "Rahul").findViewById(R.id.profile_des)).getText().toString());
        // After unfollowing u2 and refreshing, u4 is alone. Its motto text must be empty, not left
        // over from the row u2 filled before.
        new FollowApi(app).unfollow(me.account_id, "u2"); // Oliver, with no motto, moves up to Rahul's row
        swipe(following).setRefreshing(true);
        assertTrue(Host.waitFor(() -> names(following).equals(Arrays.asList("Oliver"))));
        assertEquals("", ((TextView) row(following, "Oliver").findViewById(R.id.profile_des)).getText().toString());
        row(following, "Oliver").performClick();
        Activity profile = Host.follow(lists);
        assertTrue(Host.waitFor(() -> Host.texts(profile).contains("Oliver")));
    }

    @Test
    public void likesListOpensOnWhoLikedMeAndShowsWhoILiked() {
        new GoodApi(app).good("u2", me.account_id); // Rahul likes me
        new GoodApi(app).good(me.account_id, "u4"); // I like Oliver
        MainActivity main = main();
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.like_item).performClick();
        Activity likes = Host.follow(main);
        ViewPager pager = likes.findViewById(R.id.pager);
        TabLayout tabs = likes.findViewById(R.id.tabLayout);
        // The like list opens on whichever page the pager has current, which must be the liked-me
        // tab; the second tab lists whom u1 liked.
        assertEquals("Liked me", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        assertTrue(Host.waitFor(() -> names(page(pager, pager.getCurrentItem())).equals(Arrays.asList("Rahul"))));
        tabs.getTabAt(1).select();
        assertEquals("I liked", tabs.getTabAt(1).getText().toString());
        assertTrue(Host.waitFor(() -> names(page(pager, 1)).equals(Arrays.asList("Oliver"))));
        assertFalse(loadsMoreOnPullUp(page(pager, 1)));
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void followStatusSetsTheProfileButtonAndRelationAndOnlyUnfollowingAsksFirst() {
        FollowApi follow = new FollowApi(app);
        // Sets up one account per status: u2 mutual, u4 only followed by u1, u3 only following u1,
        // u5 blocked by u1, and u6 with no link.
        follow.follow(me.account_id, "u2"); // friends
        follow.follow("u2", me.account_id);
        follow.follow(me.account_id, "u4"); // I follow
        follow.follow("u3", me.account_id); // follows me
        new BlockApi(app).addBlock(me.account_id, "u5");
        // Each row holds the account, the expected follow button text and the expected relation
        // text.
        String[][] cases = {{"u2", "Friends", "Friends"}, {"u4", "Following", "Following"}, {"u3", "Follow", "Follows you"},
                {"u6", "Follow", "Stranger"}, {"u5", "Follow", "Blocked"}};
        for (String[] c : cases) {
            ProfileActivity profile = Host.start(ProfileActivity.class, ProfileActivity.startWithAccount(app, c[0]));
            assertTrue(c[0], Host.waitFor(() -> c[2].contentEquals(relation(profile))));
            assertEquals(c[0], c[1], ((TextView) profile.findViewById(R.id.btn_follow_text)).getText().toString());
        }

        ProfileActivity friend = Host.start(ProfileActivity.class, ProfileActivity.startWithAccount(app, "u2"));
        assertTrue(Host.waitFor(() -> "Friends".contentEquals(relation(friend))));
        // Unfollowing a friend asks first; cancelling leaves the button unchanged because nothing
        // has been sent.
        friend.findViewById(R.id.btn_follow).performClick(); // asks, and shows no busy indicator: nothing sent yet
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stop following this user?", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Friends", ((TextView) friend.findViewById(R.id.btn_follow_text)).getText().toString());

        ProfileActivity follower = Host.start(ProfileActivity.class, ProfileActivity.startWithAccount(app, "u3"));
        assertTrue(Host.waitFor(() -> "Follows you".contentEquals(relation(follower))));
        // Following back someone who follows you needs no confirmation and makes the relation
        // Friends straight away.
        follower.findViewById(R.id.btn_follow).performClick(); // following back needs no confirmation
        assertTrue(Host.waitFor(() -> "Friends".contentEquals(relation(follower))));
    }

    @Test
    public void failuresKeepWhatIsShownAndTellTheUser() {
        // u2 has blocked u1, so the server refuses the follow: a toast shows and the button keeps
        // its Follow text.
        new BlockApi(app).addBlock("u2", me.account_id); // Rahul has blocked me
        MainActivity main = main();
        ProfileActivity profile = openProfile(main, "Rahul");
        assertTrue(Host.waitFor(() -> "Stranger".contentEquals(relation(profile))));
        profile.findViewById(R.id.btn_follow).performClick();
        assertTrue(Host.waitFor(() -> "Could not follow".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Follow", ((TextView) profile.findViewById(R.id.btn_follow_text)).getText().toString());

        View page = page(main, 0);
        int shown = rows(page);
        // With the server stopped, a refresh fails with the network toast and the list keeps the
        // row count it had before.
        Host.server().stop(); // the network goes away
        swipe(page).setRefreshing(true);
        assertTrue(Host.waitFor(() -> "Your network is not good, please retry".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(shown, rows(page));
    }

    // ---- helpers ----

    /** The app from its launcher, with me signed in: it ends on the home screen. */
    private MainActivity main() {
        // Uses the real launcher intent so the start follows the same path as opening the app from
        // the home screen.
        Activity splash = Host.start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (MainActivity) Host.follow(splash);
    }

    /** A new user who signs in and saves a profile through the app's Api classes. */
    private void newUser(String identity, String nickname, long birthday) {
        UserApi api = new UserApi(app);
        // Logs in with identity type 1 to create the account, then saves the nickname, gender 1
        // and the given birthday; a birthday of 0 is used where age does not matter.
        api.updateUserInfo(api.login(1, identity, null, null).data.account_id, nickname, 1, null, birthday, null, null);
    }

    /** Asha follows Rahul and Oliver; Rahul follows her back. */
    private void relations() {
        FollowApi follow = new FollowApi(app);
        follow.follow(me.account_id, "u2");
        follow.follow(me.account_id, "u4");
        follow.follow("u2", me.account_id);
    }

    private static ArrayList<UserIcon> icons(String... keys) {
        ArrayList<UserIcon> icons = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            UserIcon icon = new UserIcon();
            // The first key is saved with type 1 and every later one with type 2, and each icon's
            // index is its position in the arguments.
            icon.type = i == 0 ? 1 : 2;
            icon.icon = keys[i];
            icon.index = i;
            icons.add(icon);
        }
        return icons;
    }

    /** Taps the user's row (at the end) on the new users list and opens the profile it starts. */
    private ProfileActivity openProfile(MainActivity main, String name) {
        View page = page(main, 0);
        assertTrue(Host.waitFor(() -> rows(page) > 0));
        // Scrolls to the last row so users near the end of the first page are laid out before the
        // name is searched.
        list(page).scrollToPosition(rows(page) - 1);
        assertTrue(Host.waitFor(() -> names(page).contains(name)));
        row(page, name).performClick();
        return (ProfileActivity) Host.follow(main);
    }

    private static View page(MainActivity main, int position) {
        return page((ViewPager) main.findViewById(R.id.user_pager), position);
    }

    private static View page(ViewPager pager, int position) {
        // Takes the fragment the adapter gives for that position and returns its view, which holds
        // the swipe layout and list used by the other helpers.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.swipe_target);
    }

    private static SwipeToLoadLayout swipe(View root) {
        return root.findViewById(R.id.swipeToLoadLayout);
    }

    private static int rows(View root) {
        RecyclerView.Adapter adapter = list(root).getAdapter();
        // Counts adapter items, ad rows included, and gives 0 while the list has no adapter yet.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The names on the rows laid out, top to bottom. */
    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(root);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a profile_name view, such as ad rows, are skipped, so the result can be
            // shorter than rows().
            TextView name = list.getChildAt(i).findViewById(R.id.profile_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(View root, String name) {
        RecyclerView list = list(root);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.profile_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // Only laid-out rows are searched; a name that is scrolled off screen fails here as well.
        throw new AssertionError(name + " not on the list");
    }

    /** The user pulls up at the end of the list: true if its load-more footer then shows. */
    private static boolean loadsMoreOnPullUp(View root) {
        swipe(root).setLoadingMore(true);
        // Gives the layout 300 ms to react before the footer is checked; a footer still hidden
        // then counts as no load-more.
        Host.run(300);
        return root.findViewById(R.id.swipe_load_more_footer).isShown();
    }

    private static CharSequence relation(Activity profile) {
        return ((TextView) profile.findViewById(R.id.profile_relationship_value)).getText();
    }

    private static String last(List<String> list) {
        // Gives null for an empty list, so a wait comparing against it simply keeps polling.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
