// Stand-in for the Tencent IM SDK's TIMMessageLocator: names one message (conversation, id)
// for TIMMessageExt.checkEquals; not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final long uniqueId;
    private final boolean self;

    public TIMMessageLocator(TIMConversationType conversationType, String conversationId, long uniqueId, boolean self) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.uniqueId = uniqueId;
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

    public boolean isSelf() {
        return self;
    }
}
