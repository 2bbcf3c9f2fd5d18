// Stand-in for the Tencent IM SDK's TIMUserStatusListener; onForceOffline fires when the account signs in
// elsewhere in this process or TIMManager.forceOffline is called; not the real SDK.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
