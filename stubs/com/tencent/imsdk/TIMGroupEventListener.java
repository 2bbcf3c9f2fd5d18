// Stand-in for the Tencent IM SDK's TIMGroupEventListener; gets join/quit tips of the groups the account is in; not the real SDK.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
