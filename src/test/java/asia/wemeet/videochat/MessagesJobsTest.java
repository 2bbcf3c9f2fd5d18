/*
 * Drives the chat features end to end: a Robolectric run signed in to IM as u1, with a second IM
 * session as u2 in the same process, so each test can play both sides of a conversation. Tests
 * start screens through Host or Robolectric controllers and act through taps, long presses and
 * handed-back activity results. They then check what reached the other session and what the
 * screens show. The helpers at the end do the shared work: opening a chat through a profile,
 * opening the room through Discover, building and sending messages, and reading the newest stored
 * message of a conversation. Host's polling absorbs the waits, and Host.closeAll in tearDown ends
 * each test by closing the screens that Host started.
 */
package asia.wemeet.videochat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import asia.wemeet.videochat.activity.ChatActivity;
import asia.wemeet.videochat.activity.ChatRoomActivity;
import asia.wemeet.videochat.activity.GuideActivity;
import asia.wemeet.videochat.activity.ImagePreviewActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.activity.SettingActivity;
import asia.wemeet.videochat.api.BlockApi;
import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.call.SignalLoginManager;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.UserCache;
import asia.wemeet.videochat.fragment.ConversationFragment;
import asia.wemeet.videochat.push.PushRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages (J37-J46): the app signed in as Asha (u1); Rahul (u2) is another IM account in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * Group id that the room tests expect the Discover room tile to join. The app's session and
     * the rahul session both use it to address the same group conversation.
     */
    private static final String ROOM = "@TGS#366O4E5EM";

    private Application app;
    /**
     * A second IM session, logged in as u2. The tests treat it as the peer: they send from it and
     * read its side of a conversation. TIMManager.getInstance() stays the app's u1 session.
     */
    private TIMManager rahul;

    /**
     * Runs in this order: permissions first, so no screen started later stops to ask for them.
     * Then u1 signs in the way the app does, and signIn returns once IM login reports success or
     * after Host's 10 s wait. The peer session comes last.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.grantPermissions();
        Host.signIn("seed-asha");
        rahul = TIMManager.loginAs("u2");
    }

    /**
     * Only activities started through Host.start are closed here. Controllers that a test builds
     * with Robolectric.buildActivity directly are not in that list, and those tests pause, stop or
     * destroy them themselves.
     */
    @After
    public void tearDown() {
        Host.closeAll();
    }

    @Test
    public void theAppSignsInToImAtStartAndASignInElsewherePromptsALoginAgain() {
        // Logs the app's session out first, so the u1 login asserted below must come from the
        // app's own start-up path.
        TIMManager.getInstance().logout(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Host.start(activityClass(launch), launch);
        // Follows each screen the launch chain starts until none starts another. Host.follow
        // returns null only after its 10 s wait, so this loop always ends with one full wait.
        for (Activity next = Host.follow(main); next != null; next = Host.follow(main)) {
            main = next;
        }
        assertTrue(main instanceof MainActivity);
        assertEquals("u1", TIMManager.getInstance().getLoginUser());

        // A second login as u1 from outside the app's session stands for a sign-in on another
        // device. The app must react by showing its relogin dialog.
        TIMManager.loginAs("u1");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.relogin_tips), dialog.getContentView().getText().toString());
        // Confirming the dialog must send the user back to the guide screen and finish the main
        // screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signingOutFromSettingsLeavesImAndCallSignalling() {
        MainActivity main = Host.start(MainActivity.class, MainActivity.newIntent(app));
        // Waits until call signalling is online before signing out. Without this, the isOnline2()
        // check after sign-out could pass even if the logout never touched signalling.
        assertTrue(Host.waitFor(() -> SignalLoginManager.getInstance().isOnline2()));
        main.findViewById(R.id.layout_contact).performClick();
        main.findViewById(R.id.setting_item).performClick();
        // Settings is started for a result. The request is kept so that the same intent can be
        // handed back to the main screen once settings finishes.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity settings = Host.start(SettingActivity.class, request.intent);
        settings.findViewById(R.id.setting_logout_text).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Settings finishes only after the confirmed logout has run, so the IM session is already
        // empty when this returns.
        assertTrue(Host.waitFor(settings::isFinishing));
        assertNull(TIMManager.getInstance().getLoginUser());

        // Hands back only the result code, with no data. The main screen's result handling must
        // then take signalling offline, clear the push user and open the guide screen.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        assertFalse(SignalLoginManager.getInstance().isOnline2());
        assertNull(PushTokenManager.getInstance().getUser());
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessagesTabListsAConversationWithItsLastMessageAndUnreadCountAndOpensIt() {
        // Sent before the main screen exists, so the unread count of 1 must come from the stored
        // conversation rather than from a live message event.
        send(rahul, "u1", text("Hello Asha"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app)).setup();
        MainActivity main = controller.get();
        TextView badge = (TextView) main.findViewById(R.id.text_msg_unread);
        assertTrue(Host.waitFor(() -> "1".equals(badge.getText().toString()) && badge.isShown()));

        // Opening the Messages tab must hide the tab badge while the row itself keeps its own
        // unread count.
        main.findViewById(R.id.layout_msg).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).contains("Hello Asha")));
        assertTrue(Host.texts(main).contains("Rahul"));
        assertFalse(badge.isShown());
        ListView rows = (ListView) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConversationFragment).findFirst().get().getView().findViewById(R.id.list);
        // Row 0 is the only conversation, with u2, and its unread view shows the same count of 1
        // as the badge did.
        View unread = rows.getChildAt(0).findViewById(R.id.unread_num);
        assertEquals("1", ((TextView) unread).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Pauses main before building the chat, and stops it only after the chat shows the
        // message. This matches the order in which Android moves between two screens.
        controller.pause();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(Host.waitFor(() -> Host.texts(chat.get()).contains("Hello Asha")));
        controller.stop();
        chat.pause().stop().destroy();
        // On return, the list must refresh. Opening the chat read the message, so the row's unread
        // view must be hidden.
        controller.restart().resume();
        assertTrue(Host.waitFor(() -> !rows.getChildAt(0).findViewById(R.id.unread_num).isShown()));
    }

    @Test
    public void aChatOpenedFromAProfileShowsTheHistoryNewMessagesAndThePeersOnlineState() {
        // Sent before the chat opens, so it must come from history. The later message tests live
        // delivery into an open chat.
        send(rahul, "u1", text("Earlier hello"));
        ChatActivity chat = openChat("u2").get();
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Earlier hello")));
        assertTrue(Host.texts(chat).contains("Rahul"));
        TextView online = (TextView) chat.findViewById(R.id.toolbar_online);
        assertTrue(Host.waitFor(() -> app.getString(R.string.chat_online_text).equals(online.getText().toString())));

        send(rahul, "u1", text("Are you free?"));
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Are you free?")));
        // u1's side of the chat. An open chat marks arriving messages as read, so its unread count
        // must be 0.
        TIMConversation atAsha = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u2");
        assertEquals(0, new TIMConversationExt(atAsha).getUnreadMessageNum());

        // A second chat, with u3. The tests expect its toolbar to show the last-seen text rather
        // than the online text.
        TextView away = (TextView) openChat("u3").get().findViewById(R.id.toolbar_online);
        assertTrue(Host.waitFor(() -> away.getText().toString().startsWith(app.getString(R.string.chat_online_lastseen))));
    }

    @Test
    public void aTextSentFromAChatReachesThePeerUnreadAndShowsInTheConversationList() {
        ChatActivity chat = openChat("u2").get();
        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("Hi Rahul");
        chat.findViewById(R.id.chat_send).performClick();
        // A successful send empties the input straight away, before any IM callback.
        assertEquals("", input.getText().toString());
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Hi Rahul")));

        TIMConversation atRahul = rahul.getConversation(TIMConversationType.C2C, "u1");
        // Exactly one unread at the peer's side shows the text was sent once, with no duplicate.
        assertTrue(Host.waitFor(() -> new TIMConversationExt(atRahul).getUnreadMessageNum() == 1));
        assertEquals("Hi Rahul", ((TIMTextElem) latest(atRahul).getElement(0)).getText());

        MainActivity main = Host.start(MainActivity.class, MainActivity.newIntent(app));
        main.findViewById(R.id.layout_msg).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).contains("Hi Rahul")));
    }

    @Test
    public void aChosenImageIsPreviewedAndSent() throws Exception {
        // Pictures need a reply from the peer first (see the picture rules test). The peer speaks
        // first, and the test waits until the chat has loaded that reply.
        send(rahul, "u1", text("Send me a photo"));
        ChatActivity chat = openChat("u2").get();
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Send me a photo")));
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 x 30 PNG is enough for the preview to decode and the upload to carry.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.findViewById(R.id.btn_image).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the choice dialog is the option that starts an ACTION_GET_CONTENT pick, as
        // the next assertion checks.
        choice.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The chat opens the preview for a result. Confirming there, then handing the result back,
        // is what triggers the send.
        ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        ImagePreviewActivity previewScreen = Host.start(ImagePreviewActivity.class, preview.intent);
        previewScreen.findViewById(R.id.more_text).performClick();
        shadowOf(chat).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());

        TIMConversation atRahul = rahul.getConversation(TIMConversationType.C2C, "u1");
        assertTrue(Host.waitFor(() -> latest(atRahul).getElement(0) instanceof TIMImageElem));
        // The image element carries the picked file's own path.
        assertEquals(photo.getPath(), ((TIMImageElem) latest(atRahul).getElement(0)).getPath());

        ListView list = (ListView) chat.findViewById(R.id.list);
        // Two rows: the peer's text at 0 and the sent image at 1, drawn on the right-hand panel as
        // a drawee view.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        assertTrue(((ViewGroup) list.getChildAt(1).findViewById(R.id.rightPanel)).getChildAt(0) instanceof SimpleDraweeView);
        clickMenuItem(list, 1, app.getString(R.string.chat_save));
        assertTrue(Host.waitFor(() -> app.getString(R.string.chat_saved).equals(ShadowToast.getTextOfLatestToast())));
        // The saved copy is named after the message id with a .jpg ending in AppState.externalDir.
        // An equal length shows the bytes were copied unchanged.
        File saved = new File(AppState.externalDir, latest(atRahul).getMsgId() + ".jpg");
        assertEquals(photo.length(), saved.length());
    }

    @Test
    public void aHeldVoiceRecordingIsSentAndPlaysOnATap() {
        ChatActivity chat = openChat("u2").get();
        // The voice button swaps the text input for the hold-to-talk button, which must then be
        // visible.
        chat.findViewById(R.id.btn_voice).performClick();
        View talk = chat.findViewById(R.id.btn_talk);
        assertTrue(talk.isShown());
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        Host.run(1100); // the app sends recordings of one second or more
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        TIMConversation atRahul = rahul.getConversation(TIMConversationType.C2C, "u1");
        assertTrue(Host.waitFor(() -> latest(atRahul).getElement(0) instanceof TIMSoundElem));
        TIMSoundElem sound = (TIMSoundElem) latest(atRahul).getElement(0);
        assertTrue(sound.getDuration() >= 1);
        assertTrue(sound.getPath().startsWith(AppState.dataDir));
        // A voice row shows its length in seconds followed by a double quote, for example 1" for a
        // one-second recording.
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains(sound.getDuration() + "\"")));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before the tap so the player the app creates is captured. Without
        // media info for that path, the shadow player has no duration to prepare with.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Only the sent recording is in this chat, so row 0 is the one to tap.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.rightPanel).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void emoticonsGoIntoTheTextAndALongPressSendsASticker() {
        ChatActivity chat = openChat("u2").get();
        chat.findViewById(R.id.chat_emotion).performClick();
        GridView grid = (GridView) chat.findViewById(R.id.emoticoPanelView);
        assertTrue(grid.isShown());
        // Tapping item 0 puts emoticon key 0 into the input as text carrying exactly one image
        // span. The span draws the picture, while the text stays the key.
        grid.performItemClick(null, 0, 0);
        EditText input = (EditText) chat.findViewById(R.id.input);
        String key = AppState.emoticonKeys.get(0);
        assertEquals(key, input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        chat.findViewById(R.id.chat_send).performClick();

        TIMConversation atRahul = rahul.getConversation(TIMConversationType.C2C, "u1");
        assertTrue(Host.waitFor(() -> latest(atRahul) != null && latest(atRahul).getElement(0) instanceof TIMTextElem));
        // The sent text is the plain key, not a picture.
        assertEquals(key, ((TIMTextElem) latest(atRahul).getElement(0)).getText());

        // Calls the long-click listener directly, with no view, for item 1. A long press sends a
        // sticker rather than inserting text.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertTrue(Host.waitFor(() -> latest(atRahul).getElement(0) instanceof TIMFaceElem));
        byte[] sticker = ((TIMFaceElem) latest(atRahul).getElement(0)).getData();
        // The sticker's data is emoticon key 1 in UTF-8 bytes.
        assertEquals(AppState.emoticonKeys.get(1), new String(sticker, StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedMessageIsResentAndAMessageDeletedFromTheMenu() {
        ChatActivity chat = openChat("u2").get();
        // Takes u1 offline so the next send fails and the row shows the failed label.
        TIMManager.forceOffline("u1");
        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("Lost words");
        chat.findViewById(R.id.chat_send).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains(app.getString(R.string.chat_send_failed))));

        // Signs in again so the resend can succeed. The failed message stays in row 0 meanwhile.
        Host.signIn("seed-asha");
        ListView list = (ListView) chat.findViewById(R.id.list);
        assertTrue(menuItems(list, 0).contains(app.getString(R.string.chat_resend)));
        clickMenuItem(list, 0, app.getString(R.string.chat_resend));
        TIMConversation atRahul = rahul.getConversation(TIMConversationType.C2C, "u1");
        assertTrue(Host.waitFor(() -> latest(atRahul) != null));
        // After a successful resend, the failed label is gone from the row.
        assertFalse(Host.texts(chat).contains(app.getString(R.string.chat_send_failed)));

        clickMenuItem(list, 0, app.getString(R.string.chat_del));
        assertTrue(Host.waitFor(() -> !Host.texts(chat).contains("Lost words")));
        // Deleting removes the message from u1's stored conversation too. It was the only one, so
        // nothing is left.
        assertNull(latest(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u2")));
    }

    @Test
    public void aDraftComesBackAndThePeersReadingShowsAReadMark() {
        ActivityController<ChatActivity> first = openChat("u2");
        ((EditText) first.get().findViewById(R.id.input)).setText("Half a thought");
        // Leaving the chat with text still in the input must keep it as a draft for that peer.
        first.pause().stop().destroy();
        ChatActivity chat = openChat("u2").get();
        assertEquals("Half a thought", ((EditText) chat.findViewById(R.id.input)).getText().toString());

        // Sending the restored draft shows it was restored as real input, not just as a hint.
        chat.findViewById(R.id.chat_send).performClick();
        TIMConversation atRahul = rahul.getConversation(TIMConversationType.C2C, "u1");
        assertTrue(Host.waitFor(() -> latest(atRahul) != null));
        assertFalse(Host.texts(chat).contains(app.getString(R.string.chat_read)));
        // Marks everything in the peer's conversation as read, with no anchor message and no
        // callback. The app must then show the read mark on its sent message.
        new TIMConversationExt(atRahul).setReadMessage(null, null);
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains(app.getString(R.string.chat_read))));
    }

    @Test
    public void aMessageInTheBackgroundNotifiesAndAPushIsKeptAsANotice() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app)).setup();
        // Pausing and stopping the only screen puts the app in the background, where a message
        // must raise a notification.
        main.pause().stop();
        send(rahul, "u1", text("Are you there?"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        // The notification title is the sender's display name, not the account id.
        assertEquals("Rahul", shadowOf(n).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(n).getContentText().toString());

        // A push arrives as a custom IM message. It must be stored as an interaction push, and the
        // first notification then carries the push text.
        send(rahul, "u1", push("u2", "Rahul follows you"));
        assertTrue(Host.waitFor(() -> PushRepository.getInstance().queryInteractionPushes().size() == 1));
        assertEquals("Rahul follows you", PushRepository.getInstance().queryInteractionPushes().get(0).notification_msg);
        assertEquals("Rahul follows you", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());

        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        // Delivering the notification's saved intent to the restarted main screen must open the
        // Messages tab.
        main.newIntent(tapped).restart().resume();
        assertTrue(main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ConversationFragment && f.isVisible()));
    }

    @Test
    public void aChatRoomFromDiscoverIsJoinedAndItsMessagesGoBothWays() {
        // Creates a 1:1 row first, so the end of the test can check that room traffic leaves it
        // alone.
        send(rahul, "u1", text("Hello Asha"));
        ChatRoomActivity room = openRoom();
        assertTrue(Host.texts(room).contains(app.getString(R.string.chatroom_india)));
        // The peer joins with no callback. The send below then waits on the peer's group
        // conversation, which only fills once the peer is in the room.
        TIMGroupManager.getInstance(rahul).applyJoinGroup(ROOM, "", null);

        ((EditText) room.findViewById(R.id.input)).setText("Namaste room");
        room.findViewById(R.id.chat_send).performClick();
        TIMConversation atRahul = rahul.getConversation(TIMConversationType.Group, ROOM);
        assertTrue(Host.waitFor(() -> latest(atRahul) != null));
        assertEquals("Namaste room", ((TIMTextElem) latest(atRahul).getElement(0)).getText());

        // A group message from the peer must reach the open room screen and be labelled with the
        // sender's display name.
        send(rahul, ROOM, TIMConversationType.Group, text("Hello from Mumbai"));
        assertTrue(Host.waitFor(() -> Host.texts(room).contains("Hello from Mumbai")));
        assertTrue(Host.waitFor(() -> Host.texts(room).contains("Rahul"))); // the sender's name, not "u2"

        MainActivity main = Host.start(MainActivity.class, MainActivity.newIntent(app)); // the 1:1 chat keeps its row
        main.findViewById(R.id.layout_msg).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).containsAll(Arrays.asList("Rahul", "Hello Asha", "1"))));
    }

    @Test
    public void emptyOrBlankTextIsNotSent() {
        ChatActivity chat = openChat("u2").get();
        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        // Blank text is neither sent nor cleared. The input keeps its spaces and the list stays
        // empty.
        assertEquals("   ", input.getText().toString());
        assertNull(latest(rahul.getConversation(TIMConversationType.C2C, "u1")));
        assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getCount());
    }

    // ---- rules the jobs rest on

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded for real
    public void picturesWaitForAReplyOrFriendshipAndTooShortRecordingsAreNotSent() throws Exception {
        // A fresh chat with no reply and no mutual follow. The image button must show a toast
        // instead of the choice dialog.
        ChatActivity chat = openChat("u2").get();
        chat.findViewById(R.id.btn_image).performClick();
        assertEquals(app.getString(R.string.send_image_need_reply), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        chat.findViewById(R.id.btn_voice).performClick();
        View talk = chat.findViewById(R.id.btn_talk);
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // A press and release with no time between them is below the one-second minimum, so
        // nothing is sent.
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(app.getString(R.string.chat_audio_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(latest(rahul.getConversation(TIMConversationType.C2C, "u1")));

        // Follows in both directions, which makes the two users friends. A newly opened chat must
        // then allow pictures without a reply.
        new FollowApi(app).follow("u1", "u2");
        new FollowApi(app).follow("u2", "u1");
        ChatActivity friends = openChat("u2").get();
        // Taps repeatedly until the dialog appears, because the friendship may reach the chat only
        // after it opens.
        assertTrue(Host.waitFor(() -> {
            friends.findViewById(R.id.btn_image).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        }));

        File empty = new File(app.getCacheDir(), "empty.png"); // a picture file of 0 bytes: no preview, nothing sent
        empty.createNewFile();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(friends).getNextStartedActivityForResult();
        shadowOf(friends).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        ShadowActivity.IntentForResult preview = shadowOf(friends).getNextStartedActivityForResult();
        // For a 0-byte file, the preview finishes at once.
        assertTrue(Host.start(ImagePreviewActivity.class, preview.intent).isFinishing());
        // Hands the chat a path directly to test its own check. A 0-byte file must give the
        // not-exist toast.
        shadowOf(friends).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("path", empty.getPath()));
        assertEquals(app.getString(R.string.chat_file_not_exist), ShadowToast.getTextOfLatestToast());
        // Leaves time for any send that might start, so the null check below is meaningful.
        Host.run(500);
        assertNull(latest(rahul.getConversation(TIMConversationType.C2C, "u1")));

        File notes = new File(app.getCacheDir(), "notes.png"); // a file that is no picture at all: no preview either
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("just some notes".getBytes(StandardCharsets.UTF_8));
        }
        friends.findViewById(R.id.btn_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pick = shadowOf(friends).getNextStartedActivityForResult();
        shadowOf(friends).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // A non-image file also makes the preview finish at once.
        assertTrue(Host.start(ImagePreviewActivity.class, shadowOf(friends).getNextStartedActivityForResult().intent).isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoStoredMirroredIsPreviewedTheRightWayRound() throws Exception {
        send(rahul, "u1", text("Send me a photo"));
        ChatActivity chat = openChat("u2").get();
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains("Send me a photo")));
        // The stored picture is red on its left half and blue on its right half.
        Bitmap redLeftBlueRight = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        redLeftBlueRight.eraseColor(Color.RED);
        Canvas right = new Canvas(redLeftBlueRight);
        right.clipRect(20, 0, 40, 30);
        right.drawColor(Color.BLUE);
        File photo = new File(app.getCacheDir(), "mirrored.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            redLeftBlueRight.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The horizontal flip tag tells viewers to mirror the stored picture. Shown correctly,
        // blue must be on the left and red on the right.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();

        chat.findViewById(R.id.btn_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImagePreviewActivity preview = Host.start(ImagePreviewActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Samples two pixels in from each edge at mid height, away from the seam in the middle.
        int left = shown.getPixel(2, shown.getHeight() / 2);
        int rightEdge = shown.getPixel(shown.getWidth() - 3, shown.getHeight() / 2);
        assertTrue(Color.blue(left) > Color.red(left));
        assertTrue(Color.red(rightEdge) > Color.blue(rightEdge));
    }

    @Test
    public void aRoomAlreadyJoinedOpensOtherJoinErrorsCloseItAndBackLeavesIt() {
        // Both sessions join before the room opens. Joining a room u1 is already in must still
        // open it for sending.
        TIMGroupManager.getInstance().applyJoinGroup(ROOM, "", null);
        TIMGroupManager.getInstance(rahul).applyJoinGroup(ROOM, "", null);
        ChatRoomActivity room = openRoom();
        ((EditText) room.findViewById(R.id.input)).setText("Still here");
        room.findViewById(R.id.chat_send).performClick();
        TIMConversation atRahul = rahul.getConversation(TIMConversationType.Group, ROOM);
        assertTrue(Host.waitFor(() -> latest(atRahul) != null));

        room.onBackPressed();
        assertTrue(Host.waitFor(room::isFinishing));
        // Back must have left the room. This message from the peer then does not reach u1's side,
        // whose latest stays its own.
        send(rahul, ROOM, TIMConversationType.Group, text("Anyone?"));
        TIMMessage mine = latest(TIMManager.getInstance().getConversation(TIMConversationType.Group, ROOM));
        assertEquals("Still here", ((TIMTextElem) mine.getElement(0)).getText());

        TIMManager.getInstance().logout(null);
        // Opening the room with no IM session fails to join. The screen must then show the join
        // error toast and finish.
        ChatRoomActivity refused = openRoom();
        assertTrue(Host.waitFor(refused::isFinishing));
        assertEquals(app.getString(R.string.chatroom_join_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inTheForegroundNothingNotifiesAndPushesOfBlockedUsersAreDropped() {
        // Blocks u3 for u1 through the API. The wait below makes sure the app has loaded the block
        // before the pushes arrive.
        new BlockApi(app).addBlock("u1", "u3");
        Host.start(MainActivity.class, MainActivity.newIntent(app));
        assertTrue(Host.waitFor(() -> UserCache.getInstance().containsUser("u3")));
        send(rahul, "u1", text("Hello"));
        send(rahul, "u1", push("u3", "Emily visited you"));
        send(rahul, "u1", push("u2", "Rahul likes you"));
        // Three messages arrive: a text, a push about u3 and a push about u2. Only the u2 push
        // must be stored.
        assertTrue(Host.waitFor(() -> PushRepository.getInstance().queryInteractionPushes().size() == 1));
        assertEquals("Rahul likes you", PushRepository.getInstance().queryInteractionPushes().get(0).notification_msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the main screen in the foreground, neither the text nor the kept push may raise a
        // notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    // ---- helpers

    private static Class<? extends Activity> activityClass(Intent intent) {
        // Resolves the intent's component class name to the activity class. A launch intent
        // without a component would fail here.
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the peer's profile as the app does and taps its chat button once the profile is in. */
    private ActivityController<ChatActivity> openChat(String account) {
        // The chat button may do nothing until the profile has loaded, so it is tapped on each
        // round until an activity start is recorded. peekNextStartedActivity leaves that start in
        // place, and getNextStartedActivity then takes it.
        ProfileActivity profile = Host.start(ProfileActivity.class, ProfileActivity.startWithAccount(app, account));
        assertTrue(Host.waitFor(() -> {
            profile.findViewById(R.id.btn_chat).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        }));
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The chat controller is built here, not through Host.start, so callers can drive its
        // lifecycle themselves.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Opens the India room from the Discover tab, as a user does. */
    private ChatRoomActivity openRoom() {
        MainActivity main = Host.start(MainActivity.class, MainActivity.newIntent(app));
        main.findViewById(R.id.layout_discover).performClick();
        // The Discover content loads after the tab opens, so the tile is awaited before the tap.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.chatroom_india) != null));
        main.findViewById(R.id.chatroom_india).performClick();
        return (ChatRoomActivity) Host.follow(main);
    }

    /** A server push as the IM custom message that carries it. */
    private static TIMMessage push(String account, String text) {
        TIMMessage m = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The text is put into the JSON unescaped, so it must hold no quotes or backslashes.
        // account_id names the account whose push it is, which the block test relies on.
        elem.setData(("{\"type\":\"PUSH\",\"pushModel\":{\"account_id\":\"" + account + "\",\"type\":\"2\","
                + "\"notification_title\":\"Notice\",\"notification_msg\":\"" + text + "\"}}").getBytes(StandardCharsets.UTF_8));
        m.addElement(elem);
        return m;
    }

    private static TIMMessage text(String s) {
        TIMMessage m = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        m.addElement(elem);
        return m;
    }

    private static void send(TIMManager from, String to, TIMMessage message) {
        // Messages default to a one-to-one conversation.
        send(from, to, TIMConversationType.C2C, message);
    }

    private static void send(TIMManager from, String to, TIMConversationType type, TIMMessage message) {
        // The one-element array lets the callback report back, since a lambda can only capture
        // effectively final locals.
        final boolean[] sent = new boolean[1];
        from.getConversation(type, to).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                throw new IllegalStateException(desc);
            }

            @Override
            public void onSuccess(TIMMessage m) {
                sent[0] = true;
            }
        });
        // An error throws from the callback. No success within Host's 10 s fails the assertion.
        assertTrue(Host.waitFor(() -> sent[0]));
    }

    /** The latest stored message of a conversation, or null. */
    private static TIMMessage latest(TIMConversation conversation) {
        // Asks for one message with no anchor message, which gives the newest one. An error, an
        // empty list or a timeout all end as null.
        final List<TIMMessage> out = new ArrayList<>();
        final boolean[] done = new boolean[1];
        new TIMConversationExt(conversation).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                done[0] = true;
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                out.addAll(list);
                done[0] = true;
            }
        });
        Host.waitFor(() -> done[0]);
        return out.isEmpty() ? null : out.get(0);
    }

    private static MotionEvent touch(int action) {
        // Down time and event time are both now, at point (1, 1) with no modifier keys. The caller
        // supplies the down or up action.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
    }

    /** Long-presses a message row: the titles of its context menu. */
    private static List<String> menuItems(ListView list, int row) {
        // A long press opens the app's context menu as a platform AlertDialog, not the support
        // one. Each item's text is read and the dialog is dismissed before returning.
        list.getChildAt(row).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        List<String> titles = new ArrayList<>();
        ListView items = ((android.app.AlertDialog) menu).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(String.valueOf(items.getItemAtPosition(i)));
        }
        menu.dismiss();
        return titles;
    }

    private static void clickMenuItem(ListView list, int row, String title) {
        // menuItems has dismissed its dialog, so the row is long-pressed again. The index is
        // computed on the first menu and used on the second, which lists the same items for the
        // same row.
        int index = menuItems(list, row).indexOf(title);
        list.getChildAt(row).performLongClick();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the item's row view, passing its index as both position and id.
        items.performItemClick(items.getChildAt(index), index, index);
    }
}
