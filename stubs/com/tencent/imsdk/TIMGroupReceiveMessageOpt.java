// Stand-in for the Tencent IM SDK's TIMGroupReceiveMessageOpt; this stand-in has no per-group setting, so
// every message is ReceiveAndNotify; not the real SDK.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
