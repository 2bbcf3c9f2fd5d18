package asia.wemeet.videochat.im.presenter;

import asia.wemeet.videochat.im.event.ImEventBus;
import asia.wemeet.videochat.im.ui.MessageCallback;

import com.briretix.studio.common.utils.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Runs one open chat: pages its history into the screen, sends, keeps the draft, marks it read,
 * and passes on each new message of this conversation (null meaning "redraw").
 */
public class ChatConversation implements Observer {

    private static final int PAGE_SIZE = 20;

    private final MessageCallback view;
    private final TIMConversation conversation;

    public ChatConversation(MessageCallback view, String peer, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, peer);
    }

    /** Listens for new messages, loads the latest page and shows a saved draft. */
    public void start() {
        ImEventBus.getInstance().addObserver(this);
        loadMessages(null);
        TIMMessageDraft draft = new TIMConversationExt(conversation).getDraft();
        if (draft != null) {
            view.setDraft(draft);
        }
    }

    public void stop() {
        ImEventBus.getInstance().deleteObserver(this);
    }

    /** The page before last (the latest page when null), newest first, to appendMessages. */
    public void loadMessages(TIMMessage last) {
        new TIMConversationExt(conversation).getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.logError(ChatConversation.class, "get messages failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.appendMessages(messages);
            }
        });
    }

    /** Shows the message at once; a failure goes to onSendResult, and either outcome redraws. */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendResult(code, desc, message);
                ImEventBus.getInstance().post(null);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                ImEventBus.getInstance().post(null);
            }
        });
        ImEventBus.getInstance().post(message);
    }

    /** Sends to the peer only if online now, and keeps it nowhere. */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, null);
    }

    /** Keeps the message's elements as the draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        new TIMConversationExt(conversation).saveDraft(draft);
    }

    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    public void revokeMessage(final TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showError(desc);
            }

            @Override
            public void onSuccess() {
                view.locateMessage(new TIMMessageExt(message).getMessageLocator());
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            view.addMessage(null);
            return;
        }
        TIMConversation c = ((TIMMessage) data).getConversation();
        if (c != null && c.getType() == conversation.getType() && c.getPeer().equals(conversation.getPeer())) {
            view.addMessage((TIMMessage) data);
            readMessages();
        }
    }
}
