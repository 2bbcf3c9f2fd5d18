package asia.wemeet.videochat.call.agroabase;

import io.agora.rtc.IRtcEngineEventHandler;

// Handle the callback events from the Agora SDK.
public interface AgoraEventListener {
    void userJoined(int uid, int elapsed);

    void firstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void userMuteAudio(int uid, boolean muted);

    void userMuteVideo(int uid, boolean muted);

    void connectionChanged(int state, int reason);

    void leaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void rtcStats(IRtcEngineEventHandler.RtcStats stats);

    void errorOccurred(int error);

    void loggedOut(int ecode);
    /*
     * callback when the channel has a network connection failure
     */
    void connectionLost(int ecode);

    /*
     * callback when a remote user or host leaves the current channel
     */
    void userOffline(int uid);

    /*
     * callback when the network connection state changes
     */
    void networkChanged(int status);

    /*
     *  callback when the SDK is reconnecting.
     */
    void reconnecting(int ecode);

    /*
     * callback when log out received
     */
    void logoutReceived(String channelID);

    void peerRejoined(String account, int uid);

    //peer status
    void peerMuted(String account, int status);

    void peerVideoChanged(String account, int status);

    void peerStatusChanged(String account, int status);

    //audio
    void volumeIndicated(String[] speakers, int[] volume);

    //call
    void channelJoined(String channelID, int uid, int elapsed);

    void tokenRenewed(String token, String channel, String account, String extra);

    void inviteReceived(String channelID, String account, int uid, String extra);

    void inviteRefused(String channelID, String account, int uid);

    void callCancelled(String channelID, String account, int uid);

    void inviteCancelled(String channelID, String account, int uid);

    void callEnded(String channelID, String account, int uid, int reason);

    void showCallRecordListener(String receiverId, String senderId, int type);
}
