// Stand-in for the Tencent IM SDK's TIMCallBack (result of an operation without a value); not the real SDK.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
