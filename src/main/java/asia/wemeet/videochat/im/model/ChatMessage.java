package asia.wemeet.videochat.im.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.country.NicknameCache;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.utils.TimeFormatter;

import com.briretix.studio.common.utils.AppContext;
import com.briretix.studio.common.utils.ImageLoader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * One row of a chat: wraps the IM message and draws it into a ChatMessageAdapter row, on the
 * right for the signed-in account's own messages and on the left for the others.
 */
public abstract class ChatMessage {

    /** A time line is drawn above a message sent this many seconds or more after the one before. */
    private static final int TIME_GAP = 300;

    protected final TIMMessage message;
    private boolean hasTime = true;
    private String errorText;
    private String peerAccount;
    private String selfAccount;

    protected ChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /** Text of the message for a notification or the conversation list. */
    public abstract CharSequence getContent();

    /** Fills the row: the bubble from getBubbleView plus this message's own content. */
    public abstract void bind(ChatMessageAdapter.ChatViewHolder holder, Context context);

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    /** The message shown just above this one, or null for the first. */
    public void setPreviousMessage(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() >= TIME_GAP;
    }

    /** The account whose avatar is drawn beside messages of others. */
    public void setPeerAccount(String account) {
        peerAccount = account;
    }

    /** The account whose avatar is drawn beside one's own messages. */
    public void setSelfAccount(String account) {
        selfAccount = account;
    }

    /** Shown under a sent message instead of its read state. */
    public void setErrorText(String text) {
        errorText = text;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /** Deletes the stored copy of the message. */
    public void remove() {
        new TIMMessageExt(message).remove();
    }

    /** Saves the message's file, for images and files. */
    public void save() {
    }

    /**
     * Shows the time line, the side, avatar and status of the message, and returns its emptied
     * bubble for the content.
     */
    protected RelativeLayout getBubbleView(ChatMessageAdapter.ChatViewHolder holder) {
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(TimeFormatter.formatTimeWithClock(message.timestamp()));
        RelativeLayout bubble;
        if (isSelf()) {
            holder.leftMessageLayout.setVisibility(View.GONE);
            holder.rightMessageLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.rightAvatar, OssUrl.getAvatarUrl(selfAccount));
            showStatus(holder);
            bubble = holder.rightPanel;
        } else {
            holder.leftMessageLayout.setVisibility(View.VISIBLE);
            holder.rightMessageLayout.setVisibility(View.GONE);
            ImageLoader.loadImage(holder.leftAvatar, OssUrl.getAvatarUrl(peerAccount));
            boolean group = message.getConversation() != null
                    && message.getConversation().getType() == TIMConversationType.Group;
            holder.sender.setVisibility(group ? View.VISIBLE : View.GONE);
            holder.sender.setText(getSender());
            holder.sender.setTag(getSender());
            if (group) {
                final TextView sender = holder.sender;
                NicknameCache.getInstance().getNickname(getSender(), new NicknameCache.NicknameCallback() {
                    @Override
                    public void onSuccess(String accountId, String nickname) {
                        // The row may have been reused for another message by the time the name comes.
                        if (accountId.equals(sender.getTag())) {
                            sender.setText(nickname);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
            bubble = holder.leftPanel;
        }
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        return bubble;
    }

    private void showStatus(ChatMessageAdapter.ChatViewHolder holder) {
        TIMMessageStatus status = message.status();
        holder.sendTips.setVisibility(status == TIMMessageStatus.Sending || status == TIMMessageStatus.SendFail
                ? View.VISIBLE : View.GONE);
        holder.sendTips.setText(status == TIMMessageStatus.SendFail ? R.string.chat_send_failed : R.string.chat_sending);
        if (errorText != null) {
            holder.rightDesc.setText(errorText);
        } else if (status == TIMMessageStatus.SendSucc && new TIMMessageExt(message).isPeerReaded()) {
            holder.rightDesc.setText(R.string.chat_read);
        } else {
            holder.rightDesc.setText("");
        }
    }

    /** An app string, for the content of messages without text. */
    protected static String getString(int resId) {
        return AppContext.getInstance().getContext().getString(resId);
    }
}
