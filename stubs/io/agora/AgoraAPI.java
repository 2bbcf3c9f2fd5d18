/*
 * Stand-in for Agora's legacy signalling SDK entry point AgoraAPI and its CallBack: routes logins and
 * call invitations between accounts in this process (see AgoraAPIOnlySignal); not the real SDK.
 */
package io.agora;

import android.content.Context;

public abstract class AgoraAPI {
    /** Codes this stand-in reports (its own numbering). */
    public static final int ECODE_LOGOUT_BY_USER = 101;
    public static final int ECODE_LOGOUT_KICKED = 102;
    public static final int ECODE_LOGIN_FAILED = 201;
    public static final int ECODE_NOT_LOGGED_IN = 301;
    public static final int ECODE_PEER_OFFLINE = 302;
    public static final int ECODE_NO_SUCH_INVITE = 303;

    private static AgoraAPIOnlySignal instance;

    /** The app's signalling client (one per process). */
    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal(context, appId);
        }
        return instance;
    }

    /** Signalling events; every method does nothing unless overridden. Called on the main thread. */
    public static class CallBack {
        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLogout(int ecode) {
        }

        public void onReconnecting(int nretry) {
        }

        public void onReconnected(int fd) {
        }

        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onError(String name, int ecode, String desc) {
        }
    }
}
