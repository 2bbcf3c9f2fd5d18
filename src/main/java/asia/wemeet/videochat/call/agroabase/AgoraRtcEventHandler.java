/*
 * Receives RTC engine callbacks and forwards a subset of them to one AgoraEventListener, mapping
 * each on-prefixed callback to the matching listener method. Events that arrive while no listener
 * is set are dropped. Callbacks this class does not override fall through to the base handler.
 */
package asia.wemeet.videochat.call.agroabase;

import io.agora.rtc.IRtcEngineEventHandler;

public class AgoraRtcEventHandler extends IRtcEngineEventHandler {
    /**
     * Single slot: setListener replaces any earlier value, and setting null stops forwarding.
     */
    private AgoraEventListener listener;

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Read once into a local so the null check and the call use the same reference, even if
        // setListener runs in between.
        AgoraEventListener l = getListener();
        if (l != null)
            l.firstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.userJoined(uid, elapsed);
    }

    /**
     * The reason argument is not forwarded; the listener only learns which uid went offline.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.userOffline(uid);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.userMuteAudio(uid, muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.userMuteVideo(uid, muted);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.rtcStats(stats);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.leaveChannel(stats);
    }

    @Override
    public void onError(int error) {
        AgoraEventListener l = getListener();
        if (l != null)
            l.errorOccurred(error);
    }

    public void setListener(AgoraEventListener l) {
        listener = l;
    }

    public AgoraEventListener getListener() {
        return listener;
    }
}
