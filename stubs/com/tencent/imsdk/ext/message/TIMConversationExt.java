// Stand-in for the Tencent IM SDK's TIMConversationExt: history, unread count, read marks, drafts,
// local saves and revoke for one conversation, kept by the in-process server (TIMServer); not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages older than lastMsg (the latest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMServer.get().getMessages(conversation, count, lastMsg, cb);
    }

    public long getUnreadMessageNum() {
        return TIMServer.get().getUnreadCount(conversation);
    }

    /** Marks messages up to lastReadMsg (all when null) as read and tells the C2C peer. */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack cb) {
        TIMServer.get().setRead(conversation, lastReadMsg, cb);
    }

    /** Stores msg in this conversation only, as sent by sender; returns it, or null while signed out. */
    public TIMMessage saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        return TIMServer.get().saveMessage(conversation, msg, sender, isReaded);
    }

    /** A null draft clears it. */
    public void saveDraft(TIMMessageDraft draft) {
        TIMServer.get().saveDraft(conversation, draft);
    }

    public TIMMessageDraft getDraft() {
        return TIMServer.get().getDraft(conversation);
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        TIMServer.get().revoke(conversation, msg, cb);
    }
}
