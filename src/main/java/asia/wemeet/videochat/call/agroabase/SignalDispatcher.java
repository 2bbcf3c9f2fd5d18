package asia.wemeet.videochat.call.agroabase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.AgoraAPI;

/**
 * The signalling client's one callback: hands each event on to every AgoraEventListener added.
 * Listeners are called on the signalling SDK's thread and may add or remove listeners meanwhile.
 */
public class SignalDispatcher extends AgoraAPI.CallBack {
    private final List<AgoraEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AgoraEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AgoraEventListener listener) {
        listeners.remove(listener);
    }

    // The uid goes first: SignalLoginManager hands it on to LoginListener.onLoginSuccess(account, uid).
    @Override
    public void onLoginSuccess(int uid, int fd) {
        for (AgoraEventListener l : listeners) {
            l.connectionChanged(uid, fd);
        }
    }

    @Override
    public void onLoginFailed(int ecode) {
        for (AgoraEventListener l : listeners) {
            l.loggedOut(ecode);
        }
    }

    @Override
    public void onLogout(int ecode) {
        for (AgoraEventListener l : listeners) {
            l.loggedOut(ecode);
        }
    }

    @Override
    public void onReconnecting(int nretry) {
        for (AgoraEventListener l : listeners) {
            l.reconnecting(nretry);
        }
    }

    @Override
    public void onReconnected(int fd) {
        for (AgoraEventListener l : listeners) {
            l.networkChanged(fd);
        }
    }

    @Override
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        for (AgoraEventListener l : listeners) {
            l.inviteReceived(channelID, account, uid, extra);
        }
    }

    // The peer accepted: it joins the channel.
    @Override
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        for (AgoraEventListener l : listeners) {
            l.channelJoined(channelID, uid, 0);
        }
    }

    @Override
    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        for (AgoraEventListener l : listeners) {
            l.inviteRefused(channelID, account, uid);
        }
    }

    // The invite could not reach the peer (offline, or this client not logged in).
    @Override
    public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        for (AgoraEventListener l : listeners) {
            l.inviteCancelled(channelID, account, uid);
        }
    }

    // The peer ended the call, or cancelled its invite before it was accepted.
    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        for (AgoraEventListener l : listeners) {
            l.callEnded(channelID, account, uid, 0);
        }
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        for (AgoraEventListener l : listeners) {
            l.callCancelled(channelID, account, uid);
        }
    }
}
