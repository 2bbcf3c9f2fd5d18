/*
 * Runs the Moments screens end to end under Robolectric, against the server that Host.server()
 * exposes, with account u1 signed in before each test. Each test first sets up server state by
 * publishing, commenting, liking, following or deleting as other accounts through MomentsApi,
 * FollowApi and UserApi. It then opens a screen with Host.start, or with a tap followed by
 * Host.follow, and checks rows, texts, menus, toasts and what the server's Store holds. The
 * helpers at the end find the Moments pages inside MainActivity's MomentsMainFragment, read
 * RecyclerView rows by adapter position, tap dialog entries by their text, and answer picker and
 * camera requests with generated JPEG files. Most checks pass their condition to Host.waitFor and
 * assert its boolean result.
 */
package asia.wemeet.videochat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import de.greenrobot.event.EventBus;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import rx.Scheduler;
import rx.schedulers.Schedulers;

import asia.wemeet.videochat.activity.ImageChooseActivity;
import asia.wemeet.videochat.activity.ImageViewActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.MomentsActivity;
import asia.wemeet.videochat.activity.MomentsDetailedActivity;
import asia.wemeet.videochat.activity.MomentsPublishActivity;
import asia.wemeet.videochat.activity.PhotoZoomActivity;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.fragment.MomentsFollowingFragment;
import asia.wemeet.videochat.fragment.MomentsFragment;
import asia.wemeet.videochat.fragment.MomentsMainFragment;
import asia.wemeet.videochat.model.CommentModel;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.SNSImage;
import asia.wemeet.videochat.model.UserModel;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments (issue 8, jobs J27-J36) through the real screens against the stand-in server, signed in
 * as Asha (u1); Rahul (u2) and Oliver (u4) publish, comment and like through the app's own Api.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobsTest {

    /**
     * Taken from Robolectric's runtime in signIn, so each test gets the application of its own
     * run.
     */
    private Application app;
    /**
     * Built on the application but not tied to the signed-in user: every call names its account,
     * so the tests can act as u1, u2 or u4 through the same instance.
     */
    private MomentsApi api;

    @Before
    public void signIn() {
        // Runs before every test, so the application and api fields are set before any test body
        // reads them.
        app = RuntimeEnvironment.getApplication();
        api = new MomentsApi(app);
        Host.grantPermissions();
        // Signs in with the seed credential that the tests then treat as account u1; mine("u1")
        // and the reporter checks rely on this.
        Host.signIn("seed-asha");
    }

    @After
    public void tearDown() {
        // Closes whatever screens the test opened, so none is still running when the next test
        // starts; the event bus test also calls this itself, mid-test.
        Host.closeAll();
    }

    // ---- the jobs ----

    @Test
    public void latestFeedShowsTheNewestMomentFirstWithAnAdRowAfterIt() {
        // Published in this order, so the second moment is the newer one and must come first in
        // the list.
        post("u2", "Old moment");
        post("u4", "New moment");
        RecyclerView feed = feed(momentsTab(), MomentsFragment.class);
        // Three rows for two moments, because the list holds one more row than it has moments.
        assertTrue(Host.waitFor(() -> rows(feed, 3)));
        assertTrue(Host.texts(row(feed, 0)).containsAll(Arrays.asList("Oliver", "New moment")));
        // The row between the two moments has view type 2 and no child views of its own, so it
        // carries neither a name nor text.
        assertEquals(2, feed.getAdapter().getItemViewType(1));
        assertEquals(0, ((ViewGroup) row(feed, 1)).getChildCount());
        assertTrue(Host.texts(row(feed, 2)).containsAll(Arrays.asList("Rahul", "Old moment")));
    }

    @Test
    public void followingFeedShowsOnlyMomentsOfPeopleIFollow() {
        // u1 follows u2 only, so of the two moments below, just u2's belongs in the following
        // list.
        new FollowApi(app).follow("u1", "u2");
        post("u2", "Rahul's moment");
        post("u4", "Oliver's moment");
        MainActivity main = momentsTab();
        // The following page's list is taken before its tab is selected, and its rows are only
        // checked after the tab at index 1 is chosen; exactly one row proves u4's moment was left
        // out.
        RecyclerView following = feed(main, MomentsFollowingFragment.class);
        ((TabLayout) main.findViewById(R.id.moment_tablayout)).getTabAt(1).select();
        assertTrue(Host.waitFor(() -> rows(following, 1)));
        assertTrue(Host.texts(row(following, 0)).containsAll(Arrays.asList("Rahul", "Rahul's moment")));
    }

    @Test
    public void aProfileOpensThatUsersMoments() {
        post("u2", "Rahul at the beach");
        // u1's own moment is posted too, so that the single row expected below shows that only the
        // profile owner's moments are listed.
        post("u1", "Asha's own moment");
        ProfileActivity profile = Host.start(ProfileActivity.class, ProfileActivity.startWithAccount(app, "u2"));
        // The moments entry is only tapped once it is shown, because a tap on a hidden view would
        // open nothing.
        assertTrue(Host.waitFor(() -> profile.findViewById(R.id.profile_moments_layout).isShown()));
        profile.findViewById(R.id.profile_moments_layout).performClick();
        MomentsActivity moments = (MomentsActivity) Host.follow(profile);
        RecyclerView list = list(moments.getWindow().getDecorView());
        assertTrue(Host.waitFor(() -> rows(list, 1)));
        assertTrue(Host.texts(row(list, 0)).contains("Rahul at the beach"));
    }

    @Test
    public void aPublishedMomentWithTwoPhotosComesFirstInTheFeedAndInMyMoments() throws Exception {
        post("u2", "Earlier moment");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        // My moments is opened before publishing, so the same open screen has to pick up the new
        // moment without being started again.
        MomentsActivity mine = myMoments(main);

        MomentsPublishActivity publish = publishScreen(main);
        ((EditText) publish.findViewById(R.id.content)).setText("Sunset walk");
        pickPhotos(publish, image("a.jpg", Color.RED), image("b.jpg", Color.BLUE));
        // Two photos plus the trailing add cell make three grid cells.
        assertEquals(3, ((GridView) publish.findViewById(R.id.imageGridView)).getAdapter().getCount());
        publish.findViewById(R.id.toolbar_right_image).performClick();
        assertTrue(Host.waitFor(publish::isFinishing));

        MomentsModel sent = mine("u1").get(0);
        assertEquals("Sunset walk", sent.content);
        // The stored bytes of both uploads are fetched from the Store; the two files are filled
        // with different colours, so equal bytes would mean one photo was sent twice.
        byte[] first = Host.server().store().file(sent.photo1), second = Host.server().store().file(sent.photo2);
        assertTrue(first.length > 0 && second.length > 0 && !Arrays.equals(first, second));
        assertNull(sent.photo3);
        // Three rows: the new moment, the extra row and the earlier moment.
        assertTrue(Host.waitFor(() -> rows(feed, 3)));
        assertTrue(Host.texts(row(feed, 0)).contains("Sunset walk"));
        // With exactly two photos the row must show its two-image panel.
        assertTrue(row(feed, 0).findViewById(R.id.rootImageViewPanel_Two).isShown());
        RecyclerView myList = list(mine.getWindow().getDecorView());
        assertTrue(Host.waitFor(() -> rows(myList, 1)));
        assertTrue(Host.texts(row(myList, 0)).contains("Sunset walk"));
    }

    @Test
    public void momentDetailFromTheFeedShowsItsLikersAndComments() {
        MomentsModel m = post("u2", "Mountain view");
        // Comment arguments 0 and null match what a plain, non-reply comment carries on the
        // server, as the reply test reads back.
        api.addComment("u4", m.id, "Lovely view", 0, null);
        api.addMomentsGood("u4", m.id);
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        row(feed, 0).performClick();
        MomentsDetailedActivity detail = (MomentsDetailedActivity) Host.follow(main);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("Lovely view")));
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("Rahul", "Mountain view", "Oliver")));
        // The liker grid must hold exactly the one account that liked, u4, in the order the
        // adapter gives.
        assertTrue(Host.waitFor(() -> Arrays.asList("u4").equals(accounts(likers(detail)))));
    }

    @Test
    public void aMomentOpenedByIdAsFromANoticeShowsWithItsCommentsAndLikers() {
        MomentsModel m = post("u2", "Noticed moment");
        api.addComment("u4", m.id, "Seen it", 0, null);
        api.addMomentsGood("u4", m.id);
        // Opened by id alone, so the screen has to fetch the moment itself before it can show its
        // author and text.
        MomentsDetailedActivity detail = Host.start(MomentsDetailedActivity.class,
                MomentsDetailedActivity.createIntent(app, m.id));
        assertTrue(Host.waitFor(() -> Host.texts(detail).containsAll(Arrays.asList("Rahul", "Noticed moment", "Seen it"))));
        assertTrue(Host.waitFor(() -> Arrays.asList("u4").equals(accounts(likers(detail)))));
    }

    @Test
    public void aCommentAndAReplyShowInTheDetailWithWhomTheReplyAnswers() {
        MomentsModel m = post("u2", "Team dinner");
        api.addComment("u2", m.id, "Thanks all", 0, null);
        // Touch mode makes the focus and keyboard behave as they would under a finger.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger uses the screen
        MomentsDetailedActivity detail = detail(m);
        ListView comments = (ListView) detail.findViewById(R.id.listView);
        // One comment yields two adapter items, so adapter position 1 is the first comment; the
        // counts 3 and 4 below follow the same offset.
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 2));
        shadowOf(detail).setCurrentFocus(detail.getWindow().getDecorView().findFocus()); // the host reports no focus of its own
        // The emoticon panel is opened before the text box is ever touched, so it must open
        // without an earlier focus on the input.
        detail.findViewById(R.id.chat_emotion).performClick(); // ":)" before the text box is touched
        GridView emoticons = (GridView) detail.findViewById(R.id.emoticoPanelView);
        assertTrue(emoticons.isShown());

        send(detail, "Great evening");
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 3));
        // Tapping u2's comment at position 1 turns the next message into a reply, which the hint
        // shows.
        comments.performItemClick(comments.getChildAt(1), 1, 0);
        EditText input = (EditText) detail.findViewById(R.id.messageEditText);
        assertEquals("Reply to Rahul", input.getHint().toString());
        input.setText("You are welcome");
        // The cursor is put at the end, so the two emoticons picked next are appended after the
        // text.
        input.setSelection(input.length());
        emoticons.performItemClick(null, 0, 0);
        emoticons.performItemClick(null, 1, 1);
        detail.findViewById(R.id.chat_send).performClick();
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 4));

        // Scrolls the list so adapter position 3 is laid out before its child view is read.
        comments.setSelection(3);
        assertTrue(Host.waitFor(() -> comments.getLastVisiblePosition() == 3));
        // Child indexes count from the first visible row, so the adapter position is shifted by
        // it; with first visible 1, position 3 is child 2.
        View reply = comments.getChildAt(3 - comments.getFirstVisiblePosition());
        assertEquals(Arrays.asList("Asha", "replied to", "Rahul"), Host.texts(reply).subList(0, 3));
        CharSequence content = ((TextView) reply.findViewById(R.id.content)).getText();
        // The two emoticon keys in the stored text must be drawn as two image spans.
        assertEquals(2, ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length);
        // The server lists three comments: u2's, the plain one at index 1 (type 0) and the reply
        // at index 2 (type 1), whose content is the text followed by the first two emoticon keys.
        List<CommentModel> held = (List<CommentModel>) api.getCommentList("u1", m.id).data;
        assertEquals(3, held.size());
        assertEquals(0, held.get(1).type);
        assertEquals("You are welcome" + AppState.emoticonKeys.get(0) + AppState.emoticonKeys.get(1), held.get(2).content);
        assertEquals(1, held.get(2).type);
        assertEquals("Rahul", held.get(2).reply_name);
    }

    @Test
    public void aLikeFromTheFeedShowsAmongTheLikers() {
        MomentsModel m = post("u2", "Like me");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        // A tap on the feed row's star likes the moment as u1.
        row(feed, 0).findViewById(R.id.star_button).performClick();
        // The server's liker list must become exactly [u1], which shows the like reached the
        // server and not just the screen.
        assertTrue(Host.waitFor(() -> accounts(api.getMomentsGoodList("u1", m.id).data).equals(Arrays.asList("u1"))));
        assertEquals("1", ((TextView) row(feed, 0).findViewById(R.id.likeText)).getText().toString());
        // The star stays disabled afterwards, so u1 cannot like the same moment twice.
        assertFalse(row(feed, 0).findViewById(R.id.star_button).isEnabled());

        row(feed, 0).performClick();
        MomentsDetailedActivity detail = (MomentsDetailedActivity) Host.follow(main);
        assertTrue(Host.waitFor(() -> accounts(likers(detail)).equals(Arrays.asList("u1"))));
    }

    @Test
    public void deletingMyMomentFromTheFeedRemovesIt() {
        post("u2", "Stays");
        // Posted last, so u1's moment is at row 0, with the extra row at 1 and u2's moment at 2.
        post("u1", "Delete me");
        RecyclerView feed = feed(momentsTab(), MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 3)));
        // The more button opens a menu dialog; "Delete" then opens a confirmation whose positive
        // button does the deleting.
        row(feed, 0).findViewById(R.id.more).performClick();
        tap(dialog(), "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Three rows drop to two: the extra row stays while u1's moment goes.
        assertTrue(Host.waitFor(() -> rows(feed, 2)));
        assertEquals("Moment deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(feed).contains("Delete me"));
        // The moment is gone from the server as well, not only from the list.
        assertTrue(mine("u1").isEmpty());
    }

    @Test
    public void reportingAMomentSendsTheChosenReasonToTheServer() {
        MomentsModel m = post("u2", "Buy cheap watches");
        RecyclerView feed = feed(momentsTab(), MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        row(feed, 0).findViewById(R.id.more).performClick();
        tap(dialog(), "Report");
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 0 of the reason list is sent as the report content checked below.
        reasons.setSelectedIndex(0);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> Host.server().store().reports().size() == 1));
        Store.Report report = Host.server().store().reports().get(0);
        // account_id holds the reporter (u1) and report_account holds the moment's author (u2).
        assertEquals(Arrays.asList("u1", "u2", "Spam or advertising"), Arrays.asList(report.account_id, report.report_account, report.content));
        assertEquals(m.id, report.moments_id);
        assertTrue(Host.waitFor(() -> "Report sent. Thank you.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aFeedPhotoOpensFullScreenOnThatPhoto() {
        // Two photo paths are passed; post pads the remaining four slots with null.
        post("u2", "Two photos", "u2/one.jpg", "u2/two.jpg");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        // The second image of the two-image panel is tapped, so the zoom screen must open at index
        // 1 of its two pages.
        row(feed, 0).findViewById(R.id.two_imageView2).performClick();
        PhotoZoomActivity zoom = (PhotoZoomActivity) Host.follow(main);
        ViewPager pager = (ViewPager) zoom.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A tap on a page view closes the zoom screen.
        pager.getChildAt(0).performClick();
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void aPickedPhotoOpensFullScreenFromThePublishGrid() throws Exception {
        MomentsPublishActivity publish = publishScreen(momentsTab());
        pickPhotos(publish, image("c.jpg", Color.GREEN));
        GridView grid = (GridView) publish.findViewById(R.id.imageGridView);
        // One picked photo plus the add cell give two laid-out grid cells.
        assertTrue(Host.waitFor(() -> grid.getChildCount() == 2));
        // Cell 0 is the picked photo, not the add cell, so it opens the viewer rather than the
        // picker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImageViewActivity viewer = (ImageViewActivity) Host.follow(publish);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
        // A tap anywhere on the viewer's root closes it.
        viewer.findViewById(R.id.root).performClick();
        assertTrue(viewer.isFinishing());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void publishingNeitherTextNorPhotoIsRefusedAndAServerRefusalKeepsTheScreen() {
        // Covers both refusals: the screen's own check for empty input, and the server's answer
        // for text that is only blanks.
        MomentsPublishActivity publish = publishScreen(momentsTab());
        publish.findViewById(R.id.toolbar_right_image).performClick();
        // With no text and no photo, the screen refuses locally and starts nothing.
        assertEquals("Write something or add a photo first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(publish).getNextStartedActivity());
        ((EditText) publish.findViewById(R.id.content)).setText("   ");
        publish.findViewById(R.id.toolbar_right_image).performClick();
        // Three spaces get past the screen's check, so this message comes from the server's
        // refusal.
        assertTrue(Host.waitFor(() -> "missing content and photos".equals(ShadowToast.getTextOfLatestToast())));
        // After a refusal the publish screen stays open, so the user can still edit and retry.
        assertFalse(publish.isFinishing());
        assertTrue(mine("u1").isEmpty());
    }

    @Test
    public void feedPagingStopsAfterAShortPageAndARefreshStartsOver() {
        // Seventeen moments: one more than the sixteen the first page shows.
        for (int i = 1; i <= 17; i++) {
            post("u2", "Moment " + i);
        }
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        // Seventeen rows: sixteen moments plus the extra row at index 1.
        assertTrue(Host.waitFor(() -> rows(feed, 17)));
        assertEquals(2, feed.getAdapter().getItemViewType(1));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page(main, MomentsFragment.class).getView().findViewById(R.id.swipeToLoadLayout);
        // Loading more brings in the remaining moment, giving 17 moments and the extra row, 18 in
        // all; index 17 is a plain moment row of type 0.
        swipe.setLoadingMore(true);
        assertTrue(Host.waitFor(() -> rows(feed, 18)));
        assertEquals(0, feed.getAdapter().getItemViewType(17));
        // A second load finds nothing left; after 100 ms of main looper time the footer is hidden
        // and the count stays at 18.
        swipe.setLoadingMore(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(swipe.findViewById(R.id.swipe_load_more_footer).isShown());
        assertEquals(18, feed.getAdapter().getItemCount());
        // A refresh starts over from the first page: back to 17 rows, with the newest moment,
        // "Moment 17", on top.
        swipe.setRefreshing(true);
        assertTrue(Host.waitFor(() -> rows(feed, 17)));
        assertTrue(Host.texts(row(feed, 0)).contains("Moment 17"));
    }

    @Test
    public void myMomentsOfferDeleteAndOthersReportInTheFeedAndTheDetail() {
        post("u2", "Rahul's moment");
        MomentsModel mine = post("u1", "My moment");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 3)));
        // Row 2 holds u2's moment and row 0 holds u1's, so the more menu must offer Report only
        // for the first and Delete only for the second.
        row(feed, 2).findViewById(R.id.more).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(dialog()).contains("Report")));
        assertFalse(Host.texts(dialog()).contains("Delete"));
        ShadowDialog.getLatestDialog().dismiss();
        row(feed, 0).findViewById(R.id.more).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(dialog()).contains("Delete")));
        assertFalse(Host.texts(dialog()).contains("Report"));
        ShadowDialog.getLatestDialog().dismiss();

        // The detail screens' toolbar menus must follow the same split by author.
        row(feed, 2).performClick();
        Menu others = menu((MomentsDetailedActivity) Host.follow(main));
        assertTrue(others.findItem(R.id.action_report).isVisible());
        assertFalse(others.findItem(R.id.action_del).isVisible());
        row(feed, 0).performClick();
        // The started intent is peeked, not removed, and kept so the detail's result can be handed
        // back against it later.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        MomentsDetailedActivity detail = (MomentsDetailedActivity) Host.follow(main);
        Menu menu = menu(detail);
        assertTrue(menu.findItem(R.id.action_del).isVisible());
        assertFalse(menu.findItem(R.id.action_report).isVisible());
        menu.performIdentifierAction(R.id.action_del, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(detail::isFinishing));
        // The detail's result code and intent are handed to main, which then drops the deleted
        // moment from its feed: three rows become two.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(Host.waitFor(() -> rows(feed, 2)));
        assertTrue(mine("u1").isEmpty());
        // The result carries the deleted moment's id under the delete extra; 0 is the default if
        // it is missing.
        assertEquals(mine.id, shadowOf(detail).getResultIntent().getIntExtra(IntentKeys.MOMENTS_DELETE_ID_EXTRA, 0));
    }

    @Test
    public void aLikeAndACommentInTheDetailShowThereAndReachTheFeedRow() {
        MomentsModel m = post("u2", "Garden");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        row(feed, 0).performClick();
        MomentsDetailedActivity detail = (MomentsDetailedActivity) Host.follow(main);
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.star_button) != null));
        // Runs the looper for 500 ms first, so the detail's first load of likers has landed before
        // the star is tapped.
        Host.run(500); // the detail's first likers load lands before the tap, as a user sees it
        detail.findViewById(R.id.star_button).performClick();
        // After the tap, the liker grid must hold u1 alone, and the star is disabled.
        assertTrue(Host.waitFor(() -> accounts(likers(detail)).equals(Arrays.asList("u1"))));
        assertFalse(detail.findViewById(R.id.star_button).isEnabled());
        send(detail, "Pretty");
        // The comment is on the server once the list for that moment holds one entry.
        assertTrue(Host.waitFor(() -> ((List<?>) api.getCommentList("u1", m.id).data).size() == 1));
        assertEquals(Arrays.asList("u1"), accounts(api.getMomentsGoodList("u1", m.id).data));

        // Both counts in the feed row must read "1" and its star must be disabled, with no
        // refresh, after the changes made on the detail screen.
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) row(feed, 0).findViewById(R.id.commentText)).getText().toString())));
        assertEquals("1", ((TextView) row(feed, 0).findViewById(R.id.likeText)).getText().toString());
        assertFalse(row(feed, 0).findViewById(R.id.star_button).isEnabled());
    }

    @Test
    public void myOwnCommentStartsNoReplyAndAGoneMomentTakesNoComment() {
        MomentsModel m = post("u2", "Picnic");
        // u1's own comment, so tapping it below must not start a reply.
        api.addComment("u1", m.id, "My first word", 0, null);
        MomentsDetailedActivity detail = detail(m);
        ListView comments = (ListView) detail.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 2));
        EditText input = (EditText) detail.findViewById(R.id.messageEditText);
        comments.performItemClick(comments.getChildAt(1), 1, 0);
        // No hint means no reply was set up.
        assertNull(input.getHint());

        // The moment is deleted on the server while the detail screen stays open.
        api.deleteMoments("u2", m.id);
        send(detail, "Anyone there?");
        assertTrue(Host.waitFor(() -> "Could not send the comment".equals(ShadowToast.getTextOfLatestToast())));
        // The failed send still clears the input, and the list keeps its two items.
        assertEquals("", input.getText().toString());
        assertEquals(2, comments.getAdapter().getCount());

        MomentsDetailedActivity gone = Host.start(MomentsDetailedActivity.class, MomentsDetailedActivity.createIntent(app, m.id));
        // Opening the deleted moment by id makes the screen show the server's message, which ends
        // with the id.
        assertTrue(Host.waitFor(() -> ("unknown moment " + m.id).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Host.texts(gone).contains("Picnic"));
    }

    @Test
    public void sixPhotosFillTheGridAndAFailedUploadKeepsThePublishScreen() throws Exception {
        MomentsPublishActivity publish = publishScreen(momentsTab());
        File[] six = new File[6];
        for (int i = 0; i < 6; i++) {
            // Red levels 0, 40, 80, 120, 160 and 200 make each of the six files different.
            six[i] = image(i + ".jpg", new Color(40 * i, 0, 0));
        }
        pickPhotos(publish, six);
        GridView grid = (GridView) publish.findViewById(R.id.imageGridView);
        // Six photos plus the add cell give seven cells; the add cell is at index 6.
        assertEquals(7, grid.getAdapter().getCount());
        // Tapping the add cell once six photos are picked is refused with a toast, and no picker
        // is started.
        grid.performItemClick(null, 6, 0);
        assertEquals("You can add up to six photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(publish).getNextStartedActivity());

        // With the server stopped, the upload fails and the screen must stay open for a retry.
        Host.server().stop();
        publish.findViewById(R.id.toolbar_right_image).performClick();
        assertTrue(Host.waitFor(() -> "Your network is not good, please retry".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aPhotoTakenWithTheCameraJoinsTheGrid() throws Exception {
        MomentsPublishActivity publish = publishScreen(momentsTab());
        GridView grid = (GridView) publish.findViewById(R.id.imageGridView);
        // On an empty grid the add cell is the only cell, at index 0; the next dialog's item 0
        // chooses the camera.
        grid.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG bytes are written to the Uri the camera intent named as its output, as a camera
        // app would, before the result is delivered.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(image("shot.jpg", Color.ORANGE).toPath()));
        }
        // RESULT_OK with no data intent: the screen must read the photo from the file it asked
        // for.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's first item must point at a non-empty file.
        assertTrue(new File(((SNSImage) grid.getAdapter().getItem(0)).image).length() > 0);
    }

    @Test
    public void feedLoadsAndMomentActionsGiveBackTheirBackgroundThreads() {
        new FollowApi(app).follow("u1", "u2");
        // Deleted at once, so opening it by id below goes down the error path.
        MomentsModel gone = post("u2", "Soon gone");
        api.deleteMoments("u2", gone.id);
        post("u2", "Rahul's moment");
        post("u1", "Delete me");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        RecyclerView following = feed(main, MomentsFollowingFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 3) && rows(following, 1)));
        // Counted after the first feed loads have settled, so later work is measured against this
        // baseline.
        int busy = busyIoThreads();

        // Drives refresh, delete, report, a user's moment list and a failed detail load; each must
        // leave the io scheduler with the same number of busy threads as before.
        refresh(main, MomentsFragment.class);
        refresh(main, MomentsFollowingFragment.class);
        row(feed, 0).findViewById(R.id.more).performClick();
        tap(dialog(), "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> rows(feed, 2)));
        row(feed, 1).findViewById(R.id.more).performClick();
        tap(dialog(), "Report");
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        reasons.setSelectedIndex(0);
        reasons.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Report sent. Thank you.".equals(ShadowToast.getTextOfLatestToast())));
        MomentsActivity rahul = Host.start(MomentsActivity.class, MomentsActivity.createIntent(app, user("u2")));
        RecyclerView list = list(rahul.getWindow().getDecorView());
        assertTrue(Host.waitFor(() -> rows(list, 1)));
        Host.start(MomentsDetailedActivity.class, MomentsDetailedActivity.createIntent(app, gone.id));
        assertTrue(Host.waitFor(() -> ("unknown moment " + gone.id).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(busy, busyIoThreads());
    }

    @Test
    public void aFeedRowThatShowedANamelessAuthorShowsTheNextAuthorsName() {
        // Signs in a new seed account through UserApi; its moment is shown in the feed before
        // u2's.
        UserModel newcomer = (UserModel) new UserApi(app).login(1, "seed-newcomer", null, null).data;
        post(newcomer.account_id, "My first moment");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 1)));
        post("u2", "Rahul's news");
        // After the refresh, row 0 shows u2's newer moment, and it must carry u2's name rather
        // than keep what that row showed before.
        refresh(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 3)));
        assertTrue(Host.texts(row(feed, 0)).containsAll(Arrays.asList("Rahul", "Rahul's news")));
    }

    @Test
    public void afterAnEmptyRefreshTheFollowingFeedLoadsOnWhereItsListEnds() {
        new FollowApi(app).follow("u1", "u2");
        for (int i = 1; i <= 17; i++) {
            post("u2", "Moment " + i);
        }
        MainActivity main = momentsTab();
        RecyclerView following = feed(main, MomentsFollowingFragment.class);
        // The following list shows sixteen rows for seventeen moments; unlike the main feed, this
        // list holds no extra row.
        assertTrue(Host.waitFor(() -> rows(following, 16)));
        new FollowApi(app).unfollow("u1", "u2");
        // After unfollowing, the refresh answers with nothing, and the list keeps its sixteen
        // rows.
        refresh(main, MomentsFollowingFragment.class);
        assertEquals(16, following.getAdapter().getItemCount());
        new FollowApi(app).follow("u1", "u2");
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page(main, MomentsFollowingFragment.class).getView().findViewById(R.id.swipeToLoadLayout);
        // Following again and loading more must add just the seventeenth moment, continuing from
        // where the list ends rather than from the start.
        swipe.setLoadingMore(true);
        assertTrue(Host.waitFor(() -> !swipe.findViewById(R.id.swipe_load_more_footer).isShown()));
        assertEquals(17, following.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshWhileMoreMomentsAreLoadingShowsOnlyTheFirstPage() throws Exception {
        for (int i = 1; i <= 17; i++) {
            post("u2", "Moment " + i);
        }
        MomentsActivity moments = Host.start(MomentsActivity.class, MomentsActivity.createIntent(app, user("u2")));
        RecyclerView list = list(moments.getWindow().getDecorView());
        assertTrue(Host.waitFor(() -> rows(list, 16)));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) moments.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // The refresh starts while the load of the next page is still pending, so both answers can
        // arrive.
        swipe.setRefreshing(true); // pulled before the next page came
        // Each answer is handled on its own, as the screen would draw it.
        List<Integer> shown = new ArrayList<>();
        // Runs the main looper one task at a time for three seconds and records the row count
        // after each task; when the looper is idle it sleeps 20 ms so background answers can post.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                shown.add(list.getAdapter().getItemCount());
            }
        }
        // No moment of a single row: that would mean the one-moment second page had replaced the
        // list.
        assertFalse(shown.contains(1));
        assertFalse(swipe.isRefreshing());
        // In the end the refresh wins, with sixteen rows, the newest first, and the refresh
        // indicator off.
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(Host.texts(row(list, 0)).contains("Moment 17"));
    }

    @Test
    public void aDeleteConfirmedAfterTheFeedRefreshedDeletesTheMomentChosen() {
        post("u2", "Stays");
        post("u1", "Delete me");
        MainActivity main = momentsTab();
        RecyclerView feed = feed(main, MomentsFragment.class);
        assertTrue(Host.waitFor(() -> rows(feed, 3)));
        row(feed, 0).findViewById(R.id.more).performClick();
        tap(dialog(), "Delete");
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        post("u4", "Fresh");
        // The refresh lands while the confirmation is open and shifts the rows: four rows, with
        // u4's moment on top.
        refresh(main, MomentsFragment.class); // the feed's answer comes while the dialog is open
        assertTrue(Host.waitFor(() -> rows(feed, 4)));
        // Confirming must delete the moment chosen when the dialog opened, u1's, and not whatever
        // sits at row 0 now.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Moment deleted".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(mine("u1").isEmpty());
        assertTrue(Host.texts(row(feed, 0)).contains("Fresh"));
    }

    @Test
    public void closedMomentsScreensLeaveTheEventBus() {
        MainActivity main = momentsTab();
        feed(main, MomentsFragment.class);
        feed(main, MomentsFollowingFragment.class);
        // Both Moments pages and a user's moments screen must be on the default event bus while
        // they are open.
        List<Object> screens = new ArrayList<>(Arrays.asList(page(main, MomentsFragment.class),
                page(main, MomentsFollowingFragment.class), Host.start(MomentsActivity.class, MomentsActivity.createIntent(app, user("u2")))));
        for (Object screen : screens) {
            assertTrue(EventBus.getDefault().isRegistered(screen));
        }
        Host.closeAll();
        for (Object screen : screens) {
            // The failing screen's class name is the assertion message.
            assertFalse(screen.getClass().getSimpleName(), EventBus.getDefault().isRegistered(screen));
        }
    }

    // ---- helpers ----

    /** A moment that another client published. */
    private MomentsModel post(String account, String text, String... photos) {
        // Pads the photo paths with null up to the six slots addMoments takes; for two photos,
        // slots 2 to 5 are null. Paths beyond six are dropped.
        String[] p = Arrays.copyOf(photos, 6);
        return (MomentsModel) api.addMoments(account, text, p[0], p[1], p[2], p[3], p[4], p[5]).data;
    }

    /** The moments the server holds for that author, newest first. */
    private List<MomentsModel> mine(String account) {
        // A single call with 0 and 16; the tests that use it hold at most one moment per author,
        // so one answer covers them.
        return (List<MomentsModel>) api.getUserMomentsList(account, 0, 16).data;
    }

    /**
     * Keeps the list's order and casts each element to UserModel, so anything else in the list
     * fails with ClassCastException.
     */
    private static List<String> accounts(Object users) {
        List<String> ids = new ArrayList<>();
        for (Object u : (List<?>) users) {
            ids.add(((UserModel) u).account_id);
        }
        return ids;
    }

    /** The threads of RxJava's io scheduler that are not back in its pool of idle workers. */
    private static int busyIoThreads() {
        // Counts live threads whose names start with the RxJava io scheduler's prefix.
        int threads = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            threads += t.isAlive() && t.getName().startsWith("RxIoScheduler-") ? 1 : 0;
        }
        try {
            Scheduler io = Schedulers.io();
            // Reads the scheduler's private pool and its queue of idle workers through reflection;
            // a missing field becomes an IllegalStateException.
            Field pool = io.getClass().getDeclaredField("pool");
            pool.setAccessible(true);
            Object workers = ((AtomicReference<?>) pool.get(io)).get();
            Field idle = workers.getClass().getDeclaredField("expiringWorkerQueue");
            idle.setAccessible(true);
            // Busy threads are the live ones minus the idle queue: for example, five live threads
            // with three idle workers give 2.
            return threads - ((Collection<?>) idle.get(workers)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private UserModel user(String account) {
        // Fetches the user from the server, as MomentsActivity.createIntent takes a whole
        // UserModel.
        return (UserModel) new UserApi(app).getUserInfo(account).data;
    }

    private static List<Object> likers(MomentsDetailedActivity detail) {
        // The liker grid only exists once the detail has drawn it, so the helper waits for it
        // before reading.
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.like_icon_gridview) != null));
        GridView grid = (GridView) detail.findViewById(R.id.like_icon_gridview);
        List<Object> users = new ArrayList<>();
        // Copies the adapter's items in order, without depending on how many rows are laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            users.add(grid.getAdapter().getItem(i));
        }
        return users;
    }

    private MainActivity momentsTab() {
        MainActivity main = Host.start(MainActivity.class, MainActivity.newIntent(app));
        // Switches MainActivity to the Moments tab; the feed helpers find its pages only after
        // this.
        main.findViewById(R.id.layout_moment).performClick();
        return main;
    }

    /** My moments, opened from the Me tab. */
    private MomentsActivity myMoments(MainActivity main) {
        // Goes through the Me tab to its my-moments entry, which appears only once that tab has
        // built it.
        main.findViewById(R.id.layout_contact).performClick();
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.mymoment_item) != null));
        main.findViewById(R.id.mymoment_item).performClick();
        MomentsActivity mine = (MomentsActivity) Host.follow(main);
        // Returns main to the Moments tab, so callers can keep using the feed and the publish
        // button.
        main.findViewById(R.id.layout_moment).performClick();
        return mine;
    }

    private MomentsPublishActivity publishScreen(MainActivity main) {
        // Waits for the Moments page's view before tapping the publish button.
        feed(main, MomentsFragment.class);
        main.findViewById(R.id.floatingActionButton).performClick();
        return (MomentsPublishActivity) Host.follow(main);
    }

    /** The detail's toolbar menu, once it is built. */
    private static Menu menu(MomentsDetailedActivity detail) {
        // Returns the toolbar's live menu; the wait ends once the delete item exists, which marks
        // that the menu has been built.
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertTrue(Host.waitFor(() -> menu.findItem(R.id.action_del) != null));
        return menu;
    }

    private MomentsDetailedActivity detail(MomentsModel m) {
        // Starts the detail with the whole moment, unlike the tests that start it by id alone.
        return Host.start(MomentsDetailedActivity.class, MomentsDetailedActivity.createIntent(app, m));
    }

    /** Taps the add cell, chooses the gallery and answers the picker with the files. */
    private static void pickPhotos(MomentsPublishActivity publish, File... files) {
        GridView grid = (GridView) publish.findViewById(R.id.imageGridView);
        // The add cell is always the last grid cell, so an empty grid taps index 0 and a grid with
        // one photo taps index 1.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The picker's entry is taken from both the for-result queue and the started queue, so a
        // later getNextStartedActivity check does not find it.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).getNextStartedActivity();
        assertEquals(ImageChooseActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the picker with the files as a serializable list under the "files" extra.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("files", new ArrayList<>(Arrays.asList(files))));
    }

    private static void send(MomentsDetailedActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.messageEditText)).setText(text);
        detail.findViewById(R.id.chat_send).performClick();
    }

    /** A real JPEG file of one colour. */
    private static File image(String name, Color color) throws Exception {
        // A 64 by 48 image in one colour, saved under the app's files directory; a reused name
        // overwrites the earlier file.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(img, "jpg", file);
        return file;
    }

    private static View dialog() {
        // Fails with NullPointerException if no dialog has been shown.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Taps the view showing that text, as a finger would: the nearest view that takes clicks. */
    private static void tap(View root, String text) {
        // The text must be present, and its view or one of its ancestors must carry a click
        // listener.
        assertTrue(text, Host.waitFor(() -> find(root, text) != null));
        View v = find(root, text);
        // Climbs from the matching text to the nearest ancestor that takes clicks, such as a list
        // entry around its label.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first and in child order; the first TextView whose text equals the given text is
        // returned, so duplicate texts resolve to the earliest one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls that page of the Moments tab to refresh and waits for the answer. */
    private static void refresh(MainActivity main, Class<? extends Fragment> type) {
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page(main, type).getView().findViewById(R.id.swipeToLoadLayout);
        // Starts the pull-to-refresh, then waits until the layout says it is no longer refreshing.
        swipe.setRefreshing(true);
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing()));
    }

    /** The list of that page of the Moments tab, once the page is there. */
    private static RecyclerView feed(MainActivity main, Class<? extends Fragment> type) {
        // The page must exist and have its view before its list can be read.
        assertTrue(Host.waitFor(() -> page(main, type) != null && page(main, type).getView() != null));
        return list(page(main, type).getView());
    }

    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Looks only inside MomentsMainFragment's child fragments and returns the first of the
        // given type, or null while none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentsMainFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) {
                        return type.cast(p);
                    }
                }
            }
        }
        return null;
    }

    private static RecyclerView list(View root) {
        // Each Moments list is the swipe layout's target view, found by the same id in every
        // screen.
        return (RecyclerView) root.findViewById(R.id.swipe_target);
    }

    private static boolean rows(RecyclerView list, int count) {
        // False while no adapter is set; otherwise the count must match exactly, so a list holding
        // more rows does not pass.
        return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
    }

    /** The row at that position, once it is laid out. */
    private static View row(RecyclerView list, int position) {
        // A view holder exists only once that position is laid out, so rows off screen have to be
        // scrolled in first.
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
