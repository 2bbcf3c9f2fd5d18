// Stand-in for the Tencent IM SDK's TIMGroupManager: joins and quits groups kept by the in-process
// server (a group exists once someone joins it); not the real SDK.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager(TIMManager.getInstance());
    private final TIMManager manager;

    private TIMGroupManager(TIMManager manager) {
        this.manager = manager;
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Stand-in only: the group manager of another account's manager (see TIMManager.loginAs). */
    public static TIMGroupManager getInstance(TIMManager manager) {
        return new TIMGroupManager(manager);
    }

    /** Fails with 10013 when already a member. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMServer.get().joinGroup(manager, groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMServer.get().quitGroup(manager, groupId, cb);
    }
}
