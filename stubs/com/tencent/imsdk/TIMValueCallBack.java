// Stand-in for the Tencent IM SDK's TIMValueCallBack (result of an operation with a value); not the real SDK.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
