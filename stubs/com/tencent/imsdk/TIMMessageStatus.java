// Stand-in for the Tencent IM SDK's TIMMessageStatus; not the real SDK.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
