/*
 * Stand-in for the Tencent IM SDK's TIMManager: signs one account in to the in-process server
 * (TIMServer) and hands out its conversations; not the real SDK.
 *
 * getInstance() is the app's manager. A test (or any code) acts as another account in the same
 * process with loginAs("bob"): it returns a separate manager already signed in as "bob", whose
 * getConversation(..).sendMessage(..) sends as bob and whose addMessageListener/setUserConfig get
 * bob's messages and events. One account is online on one manager at a time: signing it in on
 * another manager (login or loginAs) forces the first offline (TIMUserStatusListener.onForceOffline),
 * as does forceOffline(account). Callbacks and listeners run on the main thread.
 */
package com.tencent.imsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    String loginUser;
    TIMUserConfig userConfig;
    final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private TIMSdkConfig sdkConfig;

    TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context;
        this.sdkConfig = config;
        return config != null;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** Fails for an empty identifier or signature; otherwise signs the account in on this manager. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        TIMServer.get().login(this, identifier, userSig, cb);
    }

    public void logout(TIMCallBack cb) {
        TIMServer.get().logout(this, cb);
    }

    /** The signed-in account, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** This account's conversation with a peer or group (calls on it fail while signed out). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(loginUser, type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /** Stand-in only: a new manager signed in as account, to act as that account in this process. */
    public static TIMManager loginAs(String account) {
        TIMManager manager = new TIMManager();
        TIMServer.get().signIn(manager, account);
        return manager;
    }

    /** Stand-in only: forces account offline; false if it was not online. */
    public static boolean forceOffline(String account) {
        return TIMServer.get().forceOffline(account);
    }
}
