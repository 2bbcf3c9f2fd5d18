// Stand-in for the Tencent IM SDK's TIMMessage: elements plus what the in-process server stamps on
// sending (sender, time, ids, status) and each account's own view of it (conversation, read marks);
// not the real SDK.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String owner;
    String sender;
    String msgId = "";
    long uniqueId;
    long timestamp;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    boolean read = true;
    boolean peerReaded;
    boolean imported;

    public TIMMessage() {
    }

    /** Returns 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        if (elem instanceof TIMGroupTipsElem && conversation == null) {
            TIMGroupTipsElem tips = (TIMGroupTipsElem) elem;
            owner = tips.receiver;
            conversation = new TIMConversation(tips.receiver, TIMConversationType.Group, tips.getGroupId());
            timestamp = System.currentTimeMillis() / 1000;
        }
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** Seconds; 0 until the message is sent or saved. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return owner == null || sender == null || sender.equals(owner);
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** The conversation this copy of the message belongs to; null before it is sent or saved. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** The receiving account's copy: same elements, sender, time and ids, unread. */
    TIMMessage copyFor(String account, TIMConversation c) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.owner = account;
        m.sender = sender;
        m.msgId = msgId;
        m.uniqueId = uniqueId;
        m.timestamp = timestamp;
        m.status = TIMMessageStatus.SendSucc;
        m.conversation = c;
        m.read = false;
        return m;
    }
}
