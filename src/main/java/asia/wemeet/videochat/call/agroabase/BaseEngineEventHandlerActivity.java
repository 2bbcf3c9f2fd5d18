/*
 * Can be passed straight to AgoraManager.addRtcListener or addSignalListener, because it is an
 * AgoraEventListener. Subclass screens override only the callbacks they react to, and every other
 * callback does nothing.
 */
package asia.wemeet.videochat.call.agroabase;

import asia.wemeet.videochat.activity.BaseActivity;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Base Activity which extends the BaseActivity class and implements the
 * AgoraEventListener interface with empty callbacks for RTC and signal events.
 */
public class BaseEngineEventHandlerActivity extends BaseActivity implements AgoraEventListener {

    /**
     * Reached through AgoraRtcEventHandler.onUserJoined when this activity is the registered RTC
     * listener.
     */
    @Override
    public void userJoined(int uid, int elapsed) {

    }

    /**
     * Gets only the uid, because the RTC handler drops the offline reason before calling this.
     */
    @Override
    public void userOffline(int uid) {

    }

    @Override
    public void leaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void rtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    /**
     * Receives the RTC engine's error code unchanged from the handler's onError.
     */
    @Override
    public void errorOccurred(int error) {

    }

    @Override
    public void userMuteAudio(int uid, boolean muted) {

    }

    @Override
    public void userMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void firstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void networkChanged(int status) {

    }

    @Override
    public void reconnecting(int state) {

    }

    @Override
    public void connectionChanged(int state, int reason) {

    }

    @Override
    public void connectionLost(int state) {

    }

    @Override
    public void loggedOut(int ecode) {

    }

    @Override
    public void logoutReceived(String channelID) {

    }

    @Override
    public void peerRejoined(String account, int uid) {

    }

    @Override
    public void peerMuted(String account, int muted) {

    }

    @Override
    public void peerVideoChanged(String account, int enabled) {

    }

    @Override
    public void peerStatusChanged(String account, int status) {

    }

    @Override
    public void volumeIndicated(String[] speakers, int[] volumes) {
    }

    @Override
    public void channelJoined(String channelID, int uid, int elapsed) {

    }

    /**
     * Parameters bind by position, so the first argument is what the interface names token,
     * whatever it is called here.
     */
    @Override
    public void tokenRenewed(String channelID, String token, String account, String extra) {

    }

    /**
     * Called for signal events only after the activity has been added to the dispatcher through
     * AgoraManager.addSignalListener.
     */
    @Override
    public void inviteReceived(String channelID, String account, int uid, String extra) {

    }

    @Override
    public void inviteRefused(String channelID, String account, int uid) {

    }

    @Override
    public void callCancelled(String channelID, String account, int uid) {
    }

    @Override
    public void inviteCancelled(String channelID, String account, int uid) {
    }

    @Override
    public void callEnded(String channelID, String account, int uid, int reason) {
    }

    @Override
    public void showCallRecordListener(String receiverId, String senderId, int type) {

    }
}
