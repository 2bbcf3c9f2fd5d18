// Stand-in for the Tencent IM SDK's TIMUserConfig: keeps the listeners the in-process server calls; not the real SDK.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private TIMGroupEventListener groupEventListener;
    private TIMRefreshListener refreshListener;

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMConnListener getConnectionListener() {
        return connListener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public TIMGroupEventListener getGroupEventListener() {
        return groupEventListener;
    }

    public TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }
}
