/*
 * Stand-in for Agora's legacy signalling client AgoraAPIOnlySignal: a process-wide switchboard, not the
 * real SDK. login binds an account to this client and its CallBack; invitations, accepts, refusals and
 * ends go to the client the other account is logged in on. An account is online on one client at a
 * time: logging it in elsewhere logs the first out (onLogout, ECODE_LOGOUT_KICKED).
 *
 * AgoraAPI.getInstance(..) is the app's client. To act as another account in this process, make a
 * second client with the public constructor, set its CallBack and log it in. Callbacks run on the main
 * thread.
 */
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgoraAPIOnlySignal extends AgoraAPI {
    private static final Object lock = new Object();
    private static final Map<String, AgoraAPIOnlySignal> online = new HashMap<>();
    private static final List<Invite> invites = new ArrayList<>();
    private static int nextUid = 1;

    private CallBack callback;
    private String account;
    private int uid;

    private static final class Invite {
        final String channel;
        final String caller;
        final String callee;
        boolean accepted;

        Invite(String channel, String caller, String callee) {
            this.channel = channel;
            this.caller = caller;
            this.callee = callee;
        }
    }

    private interface Event {
        void fire(CallBack cb);
    }

    /** Stand-in only as a public constructor: a further client, to act as another account. */
    public AgoraAPIOnlySignal(Context context, String appId) {
    }

    public void callbackSet(CallBack callback) {
        this.callback = callback;
    }

    public void login(String appId, String account, String token, int uid, String deviceID) {
        synchronized (lock) {
            if (isEmpty(appId) || isEmpty(account) || isEmpty(token)) {
                post(this, cb -> cb.onLoginFailed(ECODE_LOGIN_FAILED));
                return;
            }
            if (this.account != null) {
                drop(this, ECODE_LOGOUT_BY_USER);
            }
            AgoraAPIOnlySignal old = online.get(account);
            if (old != null) {
                drop(old, ECODE_LOGOUT_KICKED);
            }
            this.account = account;
            this.uid = uid != 0 ? uid : nextUid++;
            online.put(account, this);
            final int myUid = this.uid;
            post(this, cb -> cb.onLoginSuccess(myUid, 0));
        }
    }

    public void logout() {
        synchronized (lock) {
            if (account != null) {
                drop(this, ECODE_LOGOUT_BY_USER);
            }
        }
    }

    /** 1 when logged in, else 0. */
    public int isOnline() {
        synchronized (lock) {
            return account != null ? 1 : 0;
        }
    }

    public void channelInviteUser2(final String channelID, final String peer, final String extra) {
        synchronized (lock) {
            final AgoraAPIOnlySignal callee = peer == null ? null : online.get(peer);
            if (account == null || callee == null || isEmpty(channelID)) {
                final int ecode = account == null ? ECODE_NOT_LOGGED_IN : ECODE_PEER_OFFLINE;
                post(this, cb -> cb.onInviteFailed(channelID, peer, 0, ecode, extra));
                return;
            }
            invites.add(new Invite(channelID, account, peer));
            final String me = account;
            final int myUid = uid;
            post(this, cb -> cb.onInviteReceivedByPeer(channelID, peer, callee.uid));
            post(callee, cb -> cb.onInviteReceived(channelID, me, myUid, extra));
        }
    }

    /** The callee accepts the invite of account (the caller) to channelID. */
    public void channelInviteAccept(final String channelID, String account, int uid, final String extra) {
        synchronized (lock) {
            Invite invite = find(channelID, account, this.account);
            if (invite == null || invite.accepted) {
                noInvite("channelInviteAccept", channelID, account);
                return;
            }
            invite.accepted = true;
            final String me = this.account;
            final int myUid = this.uid;
            post(online.get(invite.caller), cb -> cb.onInviteAcceptedByPeer(channelID, me, myUid, extra));
        }
    }

    /** The callee refuses the invite of account (the caller) to channelID. */
    public void channelInviteRefuse(final String channelID, String account, int uid, final String extra) {
        synchronized (lock) {
            Invite invite = find(channelID, account, this.account);
            if (invite == null || invite.accepted) {
                noInvite("channelInviteRefuse", channelID, account);
                return;
            }
            invites.remove(invite);
            final String me = this.account;
            final int myUid = this.uid;
            post(online.get(invite.caller), cb -> cb.onInviteRefusedByPeer(channelID, me, myUid, extra));
        }
    }

    /** Either side ends the call with account: before the accept this cancels the invite. */
    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        synchronized (lock) {
            Invite invite = find(channelID, this.account, account);
            if (invite == null) {
                invite = find(channelID, account, this.account);
            }
            if (invite == null) {
                noInvite("channelInviteEnd", channelID, account);
                return;
            }
            invites.remove(invite);
            final String me = this.account;
            final int myUid = this.uid;
            post(this, cb -> cb.onInviteEndByMyself(channelID, account, uid));
            post(online.get(account), cb -> cb.onInviteEndByPeer(channelID, me, myUid, ""));
        }
    }

    private static Invite find(String channel, String caller, String callee) {
        for (Invite i : invites) {
            if (i.channel.equals(channel) && i.caller.equals(caller) && i.callee.equals(callee)) {
                return i;
            }
        }
        return null;
    }

    private void noInvite(final String name, String channelID, String peer) {
        final String desc = "no invite on " + channelID + " with " + peer;
        post(this, cb -> cb.onError(name, ECODE_NO_SUCH_INVITE, desc));
    }

    /** Logs client out; the other side of each of its invites gets onInviteEndByPeer. */
    private static void drop(AgoraAPIOnlySignal client, final int ecode) {
        final String gone = client.account;
        final int goneUid = client.uid;
        online.remove(gone);
        client.account = null;
        for (Iterator<Invite> it = invites.iterator(); it.hasNext(); ) {
            final Invite i = it.next();
            if (i.caller.equals(gone) || i.callee.equals(gone)) {
                it.remove();
                String other = i.caller.equals(gone) ? i.callee : i.caller;
                post(online.get(other), cb -> cb.onInviteEndByPeer(i.channel, gone, goneUid, ""));
            }
        }
        post(client, cb -> cb.onLogout(ecode));
    }

    private static void post(AgoraAPIOnlySignal client, final Event event) {
        final CallBack cb = client == null ? null : client.callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.fire(cb));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
