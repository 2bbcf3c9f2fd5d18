// Stand-in for the Tencent IM SDK's TIMMessageReceipt: which conversation's peer read, and when
// (seconds); not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

public class TIMMessageReceipt {
    private final TIMConversation conversation;
    private final long timestamp;

    public TIMMessageReceipt(TIMConversation conversation, long timestamp) {
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
