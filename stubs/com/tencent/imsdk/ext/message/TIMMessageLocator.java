// Stand-in for the Tencent IM SDK's TIMMessageLocator: names one message (conversation, id, time)
// for TIMMessageExt.checkEquals; not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final long uniqueId;
    private final long timestamp;
    private final boolean self;

    public TIMMessageLocator(TIMConversationType conversationType, String conversationId, long uniqueId, long timestamp, boolean self) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.uniqueId = uniqueId;
        this.timestamp = timestamp;
        this.self = self;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }
}
