// Stand-in for the Tencent IM SDK's TIMMessageExt: import fields, local delete and read state of one
// message, kept by the in-process server (TIMServer); not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean setSender(String sender) {
        TIMServer.get().setSender(message, sender);
        return true;
    }

    /** Seconds. */
    public boolean setTimestamp(long timestamp) {
        TIMServer.get().setTimestamp(message, timestamp);
        return true;
    }

    /** Marks the message as imported: it counts as sent and saveMessage keeps its time. */
    public void convertToImportedMsg() {
        TIMServer.get().convertToImported(message);
    }

    /** Deletes this account's stored copy. */
    public boolean remove() {
        return TIMServer.get().remove(message);
    }

    public boolean isPeerReaded() {
        return TIMServer.get().isPeerReaded(message);
    }

    public TIMMessageLocator getMessageLocator() {
        return TIMServer.get().locator(message);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return TIMServer.get().checkEquals(message, locator);
    }
}
