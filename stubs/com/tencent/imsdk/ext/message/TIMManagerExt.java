// Stand-in for the Tencent IM SDK's TIMManagerExt: the app account's conversation list, kept by the
// in-process server (TIMServer); not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** Conversations holding messages, the latest first; empty while signed out. */
    public List<TIMConversation> getConversationList() {
        return TIMServer.get().getConversationList(TIMManager.getInstance().getLoginUser());
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMServer.get().deleteConversation(TIMManager.getInstance().getLoginUser(), type, peer);
    }
}
