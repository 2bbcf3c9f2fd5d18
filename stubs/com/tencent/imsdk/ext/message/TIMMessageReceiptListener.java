// Stand-in for the Tencent IM SDK's TIMMessageReceiptListener (a C2C peer read this account's messages);
// not the real SDK.
package com.tencent.imsdk.ext.message;

import java.util.List;

public interface TIMMessageReceiptListener {
    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
