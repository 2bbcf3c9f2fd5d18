// Stand-in for the Tencent IM SDK's TIMUserConfigMsgExt: a TIMUserConfig with the read-receipt settings
// the in-process server reads; not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    private boolean readReceipt;
    private TIMMessageReceiptListener receiptListener;

    /** Takes over config's listeners. */
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        if (config != null) {
            setConnectionListener(config.getConnectionListener());
            setUserStatusListener(config.getUserStatusListener());
            setGroupEventListener(config.getGroupEventListener());
            setRefreshListener(config.getRefreshListener());
        }
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }

    public boolean isReadReceiptEnabled() {
        return readReceipt;
    }

    public TIMUserConfigMsgExt setMessageReceiptListener(TIMMessageReceiptListener listener) {
        receiptListener = listener;
        return this;
    }

    public TIMMessageReceiptListener getMessageReceiptListener() {
        return receiptListener;
    }
}
