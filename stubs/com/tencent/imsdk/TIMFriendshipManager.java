// Stand-in for the Tencent IM SDK's TIMFriendshipManager: stores the signed-in account's nickname in the
// in-process server; not the real SDK.
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        TIMServer.get().setNickname(TIMManager.getInstance(), param.nickname, cb);
    }

    /** Stand-in only: the nickname an account last stored, or null. */
    public String getNickname(String account) {
        return TIMServer.get().getNickname(account);
    }

    public static class ModifyUserProfileParam {
        String nickname;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
    }
}
