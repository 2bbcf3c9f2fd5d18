// Stand-in for the Tencent IM SDK's TIMConnListener; the in-process server calls onConnected after a login; not the real SDK.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
