// Stand-in for the Tencent IM SDK's TIMConversation: a handle on one account's conversation with a peer
// or group kept by the in-process server (TIMServer); not the real SDK.
package com.tencent.imsdk;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stamps the message and stores it for the sender and each receiver; cb runs on the main thread. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMServer.get().send(this, msg, cb, false);
    }

    /** Like sendMessage, but only receivers online now get it and nobody's conversation keeps it. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMServer.get().send(this, msg, cb, true);
    }
}
