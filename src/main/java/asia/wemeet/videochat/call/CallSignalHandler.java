/*
 * Turns incoming signaling events into UI work: an invite opens CallingActivity, and a call-record
 * callback becomes a delayed EventBus event. saveCallRecord writes a finished or cancelled call
 * into the local C2C conversation with the other party as an imported text message. It then posts
 * a ChatItem so listeners can show that message. init must run before any callback arrives,
 * because it stores the context every method uses and registers this singleton with AgoraManager's
 * signal dispatcher.
 */
package asia.wemeet.videochat.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.CallingActivity;
import asia.wemeet.videochat.call.agroabase.AgoraEventAdapter;
import asia.wemeet.videochat.call.model.SinalInviteModel;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.UserCache;
import asia.wemeet.videochat.event.CallRecordEvent;
import asia.wemeet.videochat.event.ChatItem;
import asia.wemeet.videochat.im.model.ChatMessage;
import asia.wemeet.videochat.im.model.TextMessage;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import com.briretix.studio.common.api.util.JsonParser;
import com.briretix.studio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class CallSignalHandler extends AgoraEventAdapter {
    private static final CallSignalHandler instance = new CallSignalHandler();
    private Context context;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * delivered the callback.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CallSignalHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        AgoraManager.getInstance().addSignalListener(this);
    }

    private CallSignalHandler() {
    }

    @Override
    public void inviteReceived(final String channelId, final String account, int uid, final String extra) {
        // Invites with no channel or account, or from an account found in UserCache, are dropped
        // without opening any screen.
        if (StringUtils.isEmpty(channelId) || StringUtils.isEmpty(account) || UserCache.getInstance().containsUser(account)) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CallingActivity.class);
                // Required when an activity is started from a context that is not itself an
                // activity, such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_call_type", 2);
                intent.putExtra("intent_call_account", account);
                intent.putExtra("intent_call_channel", channelId);

                // When extra is empty, no nickname or video extras are added at all; when it is
                // present but fails to parse, the nickname is empty and video is false.
                if (!StringUtils.isEmpty(extra)) {
                    SinalInviteModel sinalInviteModel = null;
                    try {
                        sinalInviteModel = (SinalInviteModel) JsonParser.fromJson(extra, SinalInviteModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("intent_call_nickname", sinalInviteModel != null ? sinalInviteModel.nickname : "");
                    intent.putExtra("intent_call_video", sinalInviteModel != null ? sinalInviteModel.isVideo : false);
                }

                context.startActivity(intent);
            }
        });
    }

    @Override
    public void showCallRecordListener(final String receiveId, final String senderId, final int type) {
        // The ids are checked inside the runnable, 500 ms after the callback, and no event is
        // posted if either is empty.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(receiveId) && !StringUtils.isEmpty(senderId)) {
                    CallRecordEvent item = new CallRecordEvent();
                    item.receiverId = receiveId;
                    item.senderId = senderId;
                    item.type = type;
                    EventBus.getDefault().post(item);
                }
            }
        }, 500);
    }

    public void saveCallRecord(String receiverId, String senderId, boolean isVideo, boolean isCancel, final long time, String callingTime) {

        StringBuilder sb = new StringBuilder();
        if (isVideo) {
            sb.append(context.getString(R.string.call_video_message)).append(" ");
        } else {
            sb.append(context.getString(R.string.call_voice_message)).append(" ");
        }
        // The cancel text is used only when the call was cancelled and no time was recorded; a
        // cancelled call that has a callingTime still shows its duration.
        if (isCancel && StringUtils.isEmpty(callingTime)) {
            sb.append(context.getString(R.string.call_cancel));
        } else {
            sb.append(context.getString(R.string.call_time)).append(" ");
            sb.append(callingTime);

        }

        ChatMessage message = new TextMessage(sb.toString());
        final TIMMessage timMessage = message.getMessage();
        TIMMessageExt messageExt = new TIMMessageExt(timMessage);
        // The stored message is marked as sent by receiverId, whichever side the local user was
        // on.
        messageExt.setSender(receiverId);
        messageExt.setTimestamp(time);
        messageExt.convertToImportedMsg();

        String peerId = receiverId;
        // The conversation is keyed by the other party. With receiver "a", sender "b" and
        // logged-in user "a", the match (case ignored) makes the peer "b"; with no match or a null
        // account id, the peer stays receiverId.
        if (PushTokenManager.getInstance().getUser().account_id != null && PushTokenManager.getInstance().getUser().account_id.equalsIgnoreCase(receiverId)) {
            peerId = senderId;
        }

        TIMConversation c2CConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId);
        if (c2CConversation != null) {
            TIMConversationExt conversationExt = new TIMConversationExt(c2CConversation);
            conversationExt.saveMessage(timMessage, receiverId, true);
        }

        // Posted even when no conversation was found, so listeners get the message whether or not
        // it was saved.
        ChatItem chatItem = new ChatItem();
        chatItem.receiverId = receiverId;
        chatItem.senderId = senderId;
        chatItem.imMessage = timMessage;
        EventBus.getDefault().post(chatItem);
    }
}
