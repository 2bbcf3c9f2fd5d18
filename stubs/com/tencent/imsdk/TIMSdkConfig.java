// Stand-in for the Tencent IM SDK's TIMSdkConfig: the settings given to TIMManager.init, which this
// stand-in does not use; not the real SDK.
package com.tencent.imsdk;

public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        return this;
    }
}
