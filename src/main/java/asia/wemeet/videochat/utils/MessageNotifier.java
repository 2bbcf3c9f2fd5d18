/*
 * Turns incoming instant messages into one system notification and a background sign-in for calls.
 * The single instance registers itself with ImEventBus when it is built. update then hands each
 * TIMMessage to handleMessage, which drops messages that are not group or one-to-one, are sent by
 * this user, or are flagged not to notify. READYCALL custom messages start a chain of up to three
 * login attempts. PUSH custom messages go to PushRepository. Other messages notify under the
 * sender's nickname from NicknameCache, and both of these notify only while the app is in the
 * background. Every notification is posted under the same id, so a new one replaces the one on
 * screen.
 */
package asia.wemeet.videochat.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.call.SignalLoginManager;
import asia.wemeet.videochat.common.BaseApplication;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.UserCache;
import asia.wemeet.videochat.country.NicknameCache;
import asia.wemeet.videochat.im.event.ImEventBus;
import asia.wemeet.videochat.im.model.ChatMessage;
import asia.wemeet.videochat.im.model.CustomMessage;
import asia.wemeet.videochat.im.model.MessageFactory;
import asia.wemeet.videochat.push.PushRepository;
import asia.wemeet.videochat.view.EmoticonsTextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

public class MessageNotifier implements Observer {

    private static final String TAG = MessageNotifier.class.getSimpleName();

    /**
     * Built when the class is first used, so the constructor's registration with the bus runs
     * exactly once.
     */
    private static MessageNotifier INSTANCE = new MessageNotifier();

    private static int unreadCount = 0;

    /**
     * Posting again with the same id replaces the notification already shown instead of adding a
     * second one.
     */
    private final int NOTIFY_ID = 1;

    /**
     * Set to the sender for each background chat message and overwritten with the nickname when
     * the lookup succeeds; shared across messages.
     */
    private String title;

    private CharSequence content;

    /**
     * Counts failed attempts in the current login chain and is reset to 0 whenever a READYCALL
     * starts a new chain.
     */
    private int retryCount = 0;

    private MessageNotifier() {
        // From here on, update receives every object the bus passes to its observers.
        ImEventBus.getInstance().addObserver(this);
    }

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    private void handleMessage(TIMMessage msg) {
        if (msg == null) {
            return;
        }

        // group/c2c message only
        if (msg.getConversation().getType() != TIMConversationType.Group
                && msg.getConversation().getType() != TIMConversationType.C2C) {
            return;
        }

        // incoming messages that may notify only
        if (msg.isSelf() || msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            return;
        }

        // MessageFactory returns null for messages it cannot map, and those messages are dropped
        // without a notification.
        ChatMessage message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }

        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getType() == CustomMessage.Type.READYCALL) {
                // sign in for calls if not online yet
                if (!SignalLoginManager.getInstance().isOnline2()
                        && PushTokenManager.getInstance().getUser() != null
                        && PushTokenManager.getInstance().getUser().account_id != null) {
                    // The reset gives each READYCALL three fresh attempts, even after an earlier
                    // chain used all of its attempts.
                    retryCount = 0;
                    loginForCalls();
                }
            } else if (customMessage.getType() == CustomMessage.Type.PUSH
                    && customMessage.pushModel != null
                    && !UserCache.getInstance().containsUser(customMessage.pushModel.account_id)) {
                // The push is recorded only when its account_id is not already in UserCache;
                // otherwise nothing happens.
                PushRepository.getInstance().onPushReceived(customMessage.pushModel);

                // In the foreground the push is only handed to the repository and no system
                // notification is posted.
                if (!AppForegroundMonitor.getInstance().isForeground()) {
                    showNotification(customMessage.pushModel.notification_title, customMessage.pushModel.notification_msg);
                }
            }

        } else {
            // Chat messages that arrive while the app is in the foreground produce nothing here.
            if (!AppForegroundMonitor.getInstance().isForeground()) {
                title = message.getSender();
                content = message.getContent();
                if (content != null) {
                    content = EmoticonsTextView.replaceEmoticons(BaseApplication.getAppContext(), content);
                }
                // The callback may answer after the next message has set the fields, so it shows
                // this message's own sender and text.
                final String sender = title;
                // These locals are captured by the callback, so a late answer still shows this
                // message's text even after content has moved on.
                final CharSequence text = content;
                // The sender id is the lookup key. On success the nickname becomes the title, and
                // on failure the raw sender id is shown.
                NicknameCache.getInstance().getNickname(title, new NicknameCache.NicknameCallback() {
                    @Override
                    public void onSuccess(String account, String nickname) {
                        title = nickname;
                        showNotification(nickname, text);
                    }

                    @Override
                    public void onFailure() {
                        showNotification(sender, text);
                    }
                });

            }
        }
    }

    /**
     * Calls login at most three times per READYCALL, once each for retryCount 0, 1 and 2. Only a
     * failure triggers the next attempt, and success ends the chain.
     */
    private void loginForCalls() {
        if (retryCount < 3) {
            SignalLoginManager.getInstance().login(PushTokenManager.getInstance().getUser().account_id, new SignalLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess(String account, int type) {
                }

                @Override
                public void onLoginFailed(String account, int code) {
                    // Each failure counts one attempt before retrying, so retryCount values 0, 1
                    // and 2 give the three calls and the fourth check stops the chain.
                    retryCount++;
                    loginForCalls();
                }
            });
        }
    }

    private void showNotification(String title, CharSequence content) {
        Log.d(TAG, "recv msg " + content);
        // With no signed-in user nothing is posted, even for a push that already reached
        // PushRepository.
        if (PushTokenManager.getInstance().getUser() != null) {
            NotificationManager manager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getAppContext());
            Intent intent = new Intent(BaseApplication.getAppContext(), MainActivity.class);
            // Sets NOTIFY_MSG_EXTRA to true on the intent, for MainActivity to read when it is
            // opened from the notification.
            intent.putExtra(IntentKeys.NOTIFY_MSG_EXTRA, true);
            // bring the existing activity to the top instead of starting a new one
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // With request code 0 and no flags, an equal PendingIntent the system already holds is
            // reused instead of being replaced.
            PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getAppContext(), 0, intent, 0);
            builder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)
                    .setTicker(title + ":" + content)
                    .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.logo_push);
            Notification n = builder.build();
            n.flags |= Notification.FLAG_AUTO_CANCEL; //show & auto cancel
            manager.notify(NOTIFY_ID, n);
        }
    }

    /**
     * Removes whatever notification is posted under NOTIFY_ID, whichever message produced it.
     */
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Only TIMMessage payloads from ImEventBus are handled; other observables and payload
        // types are ignored.
        if (observable instanceof ImEventBus && obj instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) obj;
            if (msg != null) {
                handleMessage(msg);
            }
        }
    }
}
