// Stand-in for Agora RTC's IRtcEngineEventHandler: the events RtcEngine (an in-process stand-in) reports;
// every method does nothing unless overridden; not the real SDK.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Call statistics: seconds in the channel and users in it (this one included). */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onError(int err) {
    }
}
