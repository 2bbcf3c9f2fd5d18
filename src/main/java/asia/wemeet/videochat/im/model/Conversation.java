package asia.wemeet.videochat.im.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * One row of the conversation list: who it is with, the last message and the unread count.
 */
public abstract class Conversation {

    protected final TIMConversation conversation;
    private ChatMessage lastMessage;

    protected Conversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public abstract String getName();

    /** The account whose avatar the row shows. */
    public abstract String getAvatar();

    public TIMConversationType getType() {
        return conversation.getType();
    }

    public void setLastMessage(ChatMessage message) {
        lastMessage = message;
    }

    public CharSequence getLastMessage() {
        return lastMessage == null ? "" : lastMessage.getContent();
    }

    /** Seconds; 0 before the last message is known. */
    public long getTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    public long getUnreadCount() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }
}
