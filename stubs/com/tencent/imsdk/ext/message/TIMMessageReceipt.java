// Stand-in for the Tencent IM SDK's TIMMessageReceipt: which conversation's peer read; not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

public class TIMMessageReceipt {
    private final TIMConversation conversation;

    public TIMMessageReceipt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
