// Stand-in for the Tencent IM SDK's TIMRefreshListener; onRefresh fires once a login has completed; not the real SDK.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
