/*
 * Robolectric tests of the call flow between the app, signed in as account u1, and peer accounts
 * that run in the same process. setUp grants permissions, signs the app in, logs u2 into IM and
 * creates a Peer for u2 that logs into call signalling and writes what reaches it as text events;
 * tearDown closes the app's screens and takes that peer offline. Tests start the main screen
 * through startMain, which waits until the app's signalling is online, open chats through a
 * profile screen, click the call buttons and follow the activities that start. Assertions poll
 * with Host.waitFor over peer events, screen texts, toasts and the newest IM message of the u2
 * conversation.
 */
package asia.wemeet.videochat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import asia.wemeet.videochat.activity.CallingActivity;
import asia.wemeet.videochat.activity.ChatActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.api.BlockApi;
import asia.wemeet.videochat.call.SignalLoginManager;
import asia.wemeet.videochat.country.UserCache;
import io.agora.AgoraAPI;
import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls (J47-J49): the app signed in as Asha (u1), its main screen signs in to call signalling;
 * Rahul (u2) is another signalling client and media party in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsJobsTest {

    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private Application app;
    private TIMManager rahulIm;
    private Peer rahul;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.grantPermissions();
        Host.signIn("seed-asha");
        // The IM session for u2 lets a test send IM messages as u2, as the READYCALL test does,
        // while rahul is the signalling and media side of that same account.
        rahulIm = TIMManager.loginAs("u2");
        rahul = new Peer("u2");
    }

    @After
    public void tearDown() {
        Host.closeAll();
        // Only the setUp peer is logged out here; a peer created inside a test is logged out by
        // that test.
        rahul.client.logout();
        rahul.media.leaveChannel();
    }

    @Test
    public void theMainScreenSignsInToCallSignallingSoInvitesReachTheUser() {
        // Checked before startMain so that an online state afterwards can only come from the main
        // screen.
        assertFalse(SignalLoginManager.getInstance().isOnline2());
        startMain();
        // The channel name is arbitrary; delivery counts once onInviteReceivedByPeer records
        // "delivered u1".
        rahul.client.channelInviteUser2("probe", "u1", "");
        assertTrue(Host.waitFor(() -> rahul.events.contains("delivered u1")));
    }

    @Test
    public void aVideoCallFromAChatIsAcceptedEndedAndRecordedInTheChat() {
        startMain();
        ChatActivity chat = openChat("u2");
        chat.findViewById(R.id.toolbar_video_image).performClick();
        CallingActivity calling = (CallingActivity) Host.follow(chat);
        assertTrue(Host.texts(calling).contains("Rahul"));
        // The calling screen sends the invite; the peer keeps its channel and extra, and the extra
        // must carry isVideo true and the caller's nickname.
        assertTrue(Host.waitFor(() -> rahul.events.contains("invite u1")));
        assertTrue(rahul.extra.contains("\"isVideo\":true"));
        assertTrue(rahul.extra.contains("Asha"));

        // Both steps are needed before the timer shows: the peer accepts over signalling, then
        // joins the media channel, which the peer's engine reports as "media u1" when another user
        // joins.
        rahul.client.channelInviteAccept(rahul.channel, "u1", 0, "");
        rahul.media.joinChannel(null, rahul.channel, "", 0);
        assertTrue(Host.waitFor(() -> rahul.events.contains("media u1")));
        assertTrue(Host.waitFor(() -> showsDuration(calling)));

        calling.findViewById(R.id.call_end).performClick();
        // Ending from the app finishes the screen at once, while the peer only hears of it later,
        // hence the wait that follows.
        assertTrue(calling.isFinishing());
        assertTrue(Host.waitFor(() -> rahul.events.contains("ended by u1")));
        // The record is the call-type text, the call-time label and the duration; the prefix
        // "00:0" matches any call under ten seconds, e.g. "00:03".
        String record = app.getString(R.string.call_video_message) + " " + app.getString(R.string.call_time) + " 00:0";
        assertTrue(Host.waitFor(() -> Host.texts(chat).stream().anyMatch(t -> t.startsWith(record))));
        // The same record must also be the newest message in the IM conversation with u2, not only
        // a line on the chat screen.
        assertTrue(latestText(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u2")).startsWith(record));
    }

    @Test
    public void anIncomingInviteRingsAndCanBeAcceptedOrRefused() {
        startMain();
        // The invite's extra JSON decides what rings: isVideo false shows the incoming-voice
        // label, and the nickname comes from the JSON.
        rahul.client.channelInviteUser2("ch-1", "u1", "{\"isVideo\":false,\"nickname\":\"Rahul\"}");
        CallingActivity ringing = incoming();
        assertTrue(Host.texts(ringing).contains("Rahul"));
        assertTrue(Host.texts(ringing).contains(app.getString(R.string.call_incoming_voice)));
        ringing.findViewById(R.id.call_accept).performClick();
        assertTrue(Host.waitFor(() -> rahul.events.contains("accepted by u1")));
        rahul.media.joinChannel(null, "ch-1", "", 0);
        assertTrue(Host.waitFor(() -> showsDuration(ringing)));
        // The peer ending the call finishes the ringing screen and leaves a voice record with a
        // duration.
        rahul.client.channelInviteEnd("ch-1", "u1", 0);
        assertTrue(Host.waitFor(ringing::isFinishing));
        String record = app.getString(R.string.call_voice_message) + " " + app.getString(R.string.call_time) + " 00:0";
        assertTrue(latestText(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u2")).startsWith(record));

        // A chat with u3 stays open so the test can check that a refused invite from u2 is
        // recorded only in u2's conversation.
        ChatActivity otherChat = openChat("u3");
        rahul.client.channelInviteUser2("ch-2", "u1", "{\"isVideo\":true,\"nickname\":\"Rahul\"}");
        CallingActivity second = incoming();
        assertTrue(Host.texts(second).contains(app.getString(R.string.call_incoming_video)));
        // Ending on a ringing screen refuses the invite, and the record then uses the cancel label
        // and carries no duration.
        second.findViewById(R.id.call_end).performClick();
        assertTrue(Host.waitFor(() -> rahul.events.contains("refused by u1")));
        assertTrue(second.isFinishing());
        String refused = app.getString(R.string.call_video_message) + " " + app.getString(R.string.call_cancel);
        assertEquals(refused, latestText(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u2")));
        assertFalse(Host.texts(otherChat).contains(refused));
    }

    @Test
    public void aRefusedCallEndsTheCallingScreen() {
        startMain();
        ChatActivity chat = openChat("u2");
        // A voice call needs the microphone alone: the camera refused does not stop it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.toolbar_call_image).performClick();
        CallingActivity calling = (CallingActivity) Host.follow(chat);
        assertTrue(Host.waitFor(() -> rahul.events.contains("invite u1")));
        // The voice button must send isVideo false.
        assertTrue(rahul.extra.contains("\"isVideo\":false"));
        // A refusal by the peer finishes the calling screen, shows the refused toast and records a
        // cancelled voice call.
        rahul.client.channelInviteRefuse(rahul.channel, "u1", 0, "");
        assertTrue(Host.waitFor(calling::isFinishing));
        assertEquals(app.getString(R.string.call_refused), ShadowToast.getTextOfLatestToast());
        String record = app.getString(R.string.call_voice_message) + " " + app.getString(R.string.call_cancel);
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains(record)));
    }

    @Test
    public void invitesFromBlockedUsersOrDuringACallAreTurnedAwayAndAnUnreachablePeerEndsTheCall() {
        // The block between u1 and u3 is stored before start-up, and the test waits until
        // UserCache holds u3 so the invite below is judged against it.
        new BlockApi(app).addBlock("u1", "u3");
        startMain();
        assertTrue(Host.waitFor(() -> UserCache.getInstance().containsUser("u3")));
        Peer emily = new Peer("u3");
        emily.client.channelInviteUser2("ch-blocked", "u1", "");
        assertTrue(Host.waitFor(() -> emily.events.contains("delivered u1")));
        // The invite from u3 reached u1 but started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ChatActivity chat = openChat("u2");
        chat.findViewById(R.id.toolbar_video_image).performClick();
        CallingActivity calling = (CallingActivity) Host.follow(chat);
        Peer oliver = new Peer("u4");
        oliver.client.channelInviteUser2("ch-busy", "u1", "");
        // An invite that arrives during a call still starts a calling screen; that screen finishes
        // itself and refuses, and the call already open goes on.
        CallingActivity second = incoming();
        assertTrue(second.isFinishing());
        assertTrue(Host.waitFor(() -> oliver.events.contains("refused by u1")));
        assertFalse(calling.isFinishing());

        // Taking u2 offline while the outgoing call waits ends it and records a cancelled video
        // call in the chat.
        rahul.client.logout();
        assertTrue(Host.waitFor(calling::isFinishing));
        String record = app.getString(R.string.call_video_message) + " " + app.getString(R.string.call_cancel);
        assertTrue(Host.waitFor(() -> Host.texts(chat).contains(record)));
        // A new call to u2 while it is offline closes its screen and shows the failed toast.
        chat.findViewById(R.id.toolbar_video_image).performClick();
        CallingActivity unreachable = (CallingActivity) Host.follow(chat);
        assertTrue(Host.waitFor(unreachable::isFinishing));
        assertEquals(app.getString(R.string.call_failed), ShadowToast.getTextOfLatestToast());
        emily.client.logout();
        oliver.client.logout();
    }

    @Test
    public void aReadyCallMessageSignsTheCalleeInToCallSignalling() {
        assertFalse(SignalLoginManager.getInstance().isOnline2());
        // A custom element with type READYCALL, sent online from u2 to u1 with no main screen
        // started, must on its own bring the app's signalling online.
        TIMMessage ready = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"type\":\"READYCALL\"}".getBytes(StandardCharsets.UTF_8));
        ready.addElement(elem);
        rahulIm.getConversation(TIMConversationType.C2C, "u1").sendOnlineMessage(ready, null);
        assertTrue(Host.waitFor(() -> SignalLoginManager.getInstance().isOnline2()));
    }

    // ---- helpers

    /** The main screen, which signs in to call signalling. */
    private void startMain() {
        Host.start(MainActivity.class, MainActivity.newIntent(app));
        // Later steps rely on the app being reachable over signalling, so startMain waits for it.
        assertTrue(Host.waitFor(() -> SignalLoginManager.getInstance().isOnline2()));
    }

    /** Another signalling client and media engine, signed in as account; records what reaches it. */
    private class Peer extends AgoraAPI.CallBack {
        final AgoraAPIOnlySignal client = new AgoraAPIOnlySignal(app, APP_ID);
        final List<String> events = new ArrayList<>();
        /**
         * Any user joining the peer's media channel is recorded as "media u1", whatever its uid.
         */
        final RtcEngine media = new RtcEngine(app, APP_ID, new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                events.add("media u1");
            }
        });
        String channel;
        String extra;

        Peer(String account) {
            // The callback is set before login so that no event is missed, and the constructor
            // waits until isOnline reports 1.
            client.callbackSet(this);
            client.login(APP_ID, account, "token", 0, "");
            assertTrue(Host.waitFor(() -> client.isOnline() == 1));
        }

        @Override
        public void onInviteReceived(String channelID, String account, int uid, String extra) {
            // The latest invite's channel and extra are kept so a test can accept or refuse that
            // invite and check its JSON.
            channel = channelID;
            this.extra = extra;
            events.add("invite " + account);
        }

        @Override
        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
            events.add("delivered " + account);
        }

        @Override
        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
            events.add("accepted by " + account);
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
            events.add("refused by " + account);
        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
            events.add("ended by " + account);
        }
    }

    /** The call screen shows the time in the call (mm:ss) once both sides are in. */
    private static boolean showsDuration(CallingActivity calling) {
        // Matches any text of two digits, a colon and two digits, e.g. "00:07".
        return Host.texts(calling).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d"));
    }

    /** The calling screen that the app starts for an incoming invite. */
    private CallingActivity incoming() {
        // The one-element array lets the lambda keep the intent it polled. Robolectric only
        // records a started activity, so the intent is checked to name CallingActivity and then
        // started by hand.
        final Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(CallingActivity.class.getName(), next[0].getComponent().getClassName());
        return Host.start(CallingActivity.class, next[0]);
    }

    private ChatActivity openChat(String account) {
        ProfileActivity profile = Host.start(ProfileActivity.class, ProfileActivity.startWithAccount(app, account));
        // The chat button is clicked again on each poll because the profile may not be ready at
        // first; the start is only peeked, so Host.follow can still take it.
        assertTrue(Host.waitFor(() -> {
            profile.findViewById(R.id.btn_chat).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        }));
        return (ChatActivity) Host.follow(profile);
    }

    private static String latestText(TIMConversation conversation) {
        final List<TIMMessage> out = new ArrayList<>();
        // Asks for the single newest message; the callback may arrive later, so the method waits
        // for it.
        new TIMConversationExt(conversation).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                out.addAll(list);
            }
        });
        Host.waitFor(() -> !out.isEmpty());
        // Null when no message came; otherwise the message's first element is read as text.
        return out.isEmpty() ? null : ((TIMTextElem) out.get(0).getElement(0)).getText();
    }
}
