/*
 * Runs one call through a single state field, RINGING, then CONNECTING, IN_PROGRESS and finally
 * ENDED, which button clicks, signalling callbacks and media callbacks all read and change. SDK
 * callbacks from AgoraManager's signal and RTC listeners reach the screen through onCallEvent,
 * which moves them to the UI thread and drops any that belong to another channel or arrive after
 * the end. finishCall is the one exit: buttons, peer events, a failed join and onDestroy all lead
 * there, and its ENDED check makes every later call do nothing. The static busy flag is shared by
 * every instance of the screen.
 */
package asia.wemeet.videochat.activity;

import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.call.AgoraManager;
import asia.wemeet.videochat.call.CallSignalHandler;
import asia.wemeet.videochat.call.CallState;
import asia.wemeet.videochat.call.agroabase.BaseEngineEventHandlerActivity;
import asia.wemeet.videochat.call.model.SinalInviteModel;
import asia.wemeet.videochat.call.signature.SignatureBuilder;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.im.ui.CameraPreview;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.view.ToastUtils;

import com.briretix.studio.common.api.util.JsonParser;

import java.util.Locale;
import java.util.Random;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The call screen. Type 1 (outgoing, from a chat) invites the peer over signalling and joins the
 * media channel once the peer accepts; type 2 (incoming, started by CallSignalHandler) rings until
 * accepted or refused. However the call ends, it is recorded in the chat and the screen closes.
 */
public class CallingActivity extends BaseEngineEventHandlerActivity implements View.OnClickListener {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";
    private static final String APP_CERTIFICATE = "YOUR_AGORA_APP_CERTIFICATE";
    // True while a call screen is open; a further incoming invite is then refused.
    private static boolean busy;

    /**
     * 1 for an outgoing call and 2 for an incoming one; a missing extra counts as outgoing.
     */
    private int callType;
    private String account;
    private String selfAccount;
    private boolean isVideo;
    private String channel;
    /**
     * Both call types start in RINGING; ENDED is final, and finishCall and onCallEvent both test
     * for it.
     */
    private CallState state = CallState.RINGING;
    /**
     * Seconds since the epoch, passed to saveCallRecord as the start of the call.
     */
    private long startTime;
    /**
     * Milliseconds, and stays 0 until the peer's media joins; finishCall uses a value above 0 to
     * tell an answered call from a missed one.
     */
    private long connectedAt;
    private Camera camera;
    private Ringtone ringtone;
    /**
     * Stays null until joinChannel. The mute, speaker and camera buttons sit in call_controls,
     * which only joinChannel makes visible.
     */
    private RtcEngine rtcEngine;

    private ViewGroup remoteView;
    private ViewGroup localView;
    private TextView stateText;
    private View acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callType = getIntent().getIntExtra("intent_call_type", 1);
        account = getIntent().getStringExtra("intent_call_account");
        isVideo = getIntent().getBooleanExtra("intent_call_video", false);
        channel = getIntent().getStringExtra("intent_call_channel");
        String nickname = getIntent().getStringExtra("intent_call_nickname");
        UserModel self = PushTokenManager.getInstance().getUser();
        selfAccount = self.account_id;
        // Taken before the busy check, so every screen has a start time.
        startTime = System.currentTimeMillis() / 1000;
        // ENDED is set before finish(), so the finishCall that onDestroy makes returns at once.
        // That keeps busy set for the call still running and records nothing for this refused
        // invite.
        if (busy && callType == 2) {
            state = CallState.ENDED;
            AgoraManager.getInstance().getSignalClient().channelInviteRefuse(channel, account, 0, "");
            finish();
            return;
        }
        // Set before the layout loads; only finishCall clears it.
        busy = true;

        setContentView(R.layout.activity_calling);
        remoteView = (ViewGroup) findViewById(R.id.remote_video_view);
        localView = (ViewGroup) findViewById(R.id.local_video_view);
        stateText = (TextView) findViewById(R.id.call_state);
        acceptButton = findViewById(R.id.call_accept);
        acceptButton.setOnClickListener(this);
        findViewById(R.id.call_end).setOnClickListener(this);
        findViewById(R.id.call_mute).setOnClickListener(this);
        findViewById(R.id.call_speaker).setOnClickListener(this);
        findViewById(R.id.call_switch_camera).setOnClickListener(this);
        ((TextView) findViewById(R.id.call_nickname)).setText(TextUtils.isEmpty(nickname) ? account : nickname);

        // The listener is added before the invite goes out, so an early reply is not lost.
        AgoraManager.getInstance().addSignalListener(this);
        if (callType == 1) {
            // The caller names the channel from its own account and the current time in
            // milliseconds, e.g. account abc at 1234 ms gives "abc_1234". An incoming call takes
            // its channel from the intent.
            channel = selfAccount + "_" + System.currentTimeMillis();
            SinalInviteModel invite = new SinalInviteModel();
            invite.isVideo = isVideo;
            invite.nickname = self.nickname;
            invite.sendTime = System.currentTimeMillis();
            stateText.setText(R.string.call_calling);
            // The invite's extra field carries the JSON of SinalInviteModel. The state stays
            // RINGING until channelJoined reports that the peer accepted.
            AgoraManager.getInstance().getSignalClient().channelInviteUser2(channel, account, JsonParser.toJson(invite));
        } else {
            stateText.setText(isVideo ? R.string.call_incoming_video : R.string.call_incoming_voice);
            acceptButton.setVisibility(View.VISIBLE);
            // getRingtone can give null, so play is guarded.
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        // Both directions show the own camera while ringing.
        if (isVideo) {
            startPreview();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen (Back included) hangs up.
        finishCall(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_accept:
                // Ringing stops and the signalling accept goes out before the media join starts.
                stopRinging();
                AgoraManager.getInstance().getSignalClient().channelInviteAccept(channel, account, 0, "");
                joinChannel();
                break;
            case R.id.call_end:
                finishCall(true);
                break;
            case R.id.call_mute:
                // The ToggleButton already holds its new state, so checked means muted.
                rtcEngine.muteLocalAudioStream(((ToggleButton) v).isChecked());
                break;
            case R.id.call_speaker:
                rtcEngine.setEnableSpeakerphone(((ToggleButton) v).isChecked());
                break;
            case R.id.call_switch_camera:
                rtcEngine.switchCamera();
                break;
        }
    }

    // The own camera fills the screen while ringing; the camera is released before the media channel opens.
    private void startPreview() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first front-facing camera that opens. With no front camera, or
            // when opening throws, camera stays null.
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                }
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        // The preview goes into remoteView, the full-screen area, which stopPreview clears later
        // and the remote video fills.
        remoteView.addView(new CameraPreview(this, camera));
    }

    private void stopPreview() {
        // Can be called more than once: the camera is released and nulled, and joinChannel and
        // finishCall both call this.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (remoteView != null) {
            remoteView.removeAllViews();
        }
    }

    private void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    private void joinChannel() {
        // CONNECTING lasts until userJoined sees the peer's media.
        state = CallState.CONNECTING;
        stateText.setText(R.string.call_connecting);
        acceptButton.setVisibility(View.GONE);
        findViewById(R.id.call_controls).setVisibility(View.VISIBLE);
        findViewById(R.id.call_switch_camera).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // Registers for RTC events before the join, so userJoined and the stats are not missed.
        AgoraManager.getInstance().addRtcListener(this);
        rtcEngine = AgoraManager.getInstance().getRtcEngine();
        // Without an engine the call ends and the peer is told.
        if (rtcEngine == null) {
            finishCall(true);
            return;
        }
        // The preview camera has to be released here, before the engine opens the camera for the
        // channel.
        stopPreview();
        if (isVideo) {
            rtcEngine.enableVideo();
            SurfaceView local = RtcEngine.CreateRendererView(this);
            localView.addView(local);
            // uid 0 on the canvas stands for the local user.
            rtcEngine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            rtcEngine.disableVideo();
        }
        // Uses the signed key, this call's channel, empty optional info and uid 0. A negative
        // result means the join failed, and the call ends.
        if (rtcEngine.joinChannel(channelKey(), channel, "", 0) < 0) {
            finishCall(true);
        }
    }

    // The media channel's key: app id, app certificate and channel name, valid for a day.
    private String channelKey() {
        // Seconds. The key expires one day later: now = 1000 gives 1000 + 86400 = 87400. Each key
        // gets a new random number.
        int now = (int) (System.currentTimeMillis() / 1000);
        try {
            return SignatureBuilder.sign(APP_ID, APP_CERTIFICATE, channel, now, new Random().nextInt(), 0, now + 3600 * 24);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ends the call once: stops ringing and media, tells the peer when asked (a refusal while an
     * incoming call rings, else an end), records the call in the chat and closes the screen.
     */
    private void finishCall(boolean notifyPeer) {
        // This guard makes every later call, including the one from onDestroy after finish(), do
        // nothing.
        if (state == CallState.ENDED) {
            return;
        }
        // Must be worked out before the next line, because after it state is ENDED and can no
        // longer show that an incoming call was still ringing.
        boolean refuse = callType == 2 && state == CallState.RINGING;
        state = CallState.ENDED;
        // Cleared at once, so the next incoming invite can ring.
        busy = false;
        stopRinging();
        stopPreview();
        AgoraManager.getInstance().removeSignalListener(this);
        // notifyPeer is false when the peer already ended or refused, so no signal goes back.
        if (notifyPeer && refuse) {
            AgoraManager.getInstance().getSignalClient().channelInviteRefuse(channel, account, 0, "");
        } else if (notifyPeer) {
            AgoraManager.getInstance().getSignalClient().channelInviteEnd(channel, account, 0);
        }
        // Non-null only when joinChannel got an engine, so the media channel is left only when it
        // was used.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            // addRtcListener sets the one RTC listener: null clears it.
            AgoraManager.getInstance().addRtcListener(null);
        }

        // The caller is always the sender: for an outgoing call the own account sends and the peer
        // receives, and for an incoming call it is the other way round.
        String receiverId = callType == 1 ? account : selfAccount;
        String senderId = callType == 1 ? selfAccount : account;
        boolean connected = connectedAt > 0;
        // An unanswered call gets an empty duration and is saved as missed (!connected). For
        // example, connectedAt 125,000 ms ago gives "02:05".
        String callingTime = connected ? formatDuration(System.currentTimeMillis() - connectedAt) : "";
        CallSignalHandler.getInstance().saveCallRecord(receiverId, senderId, isVideo, !connected, startTime, callingTime);
        CallSignalHandler.getInstance().showCallRecordListener(receiverId, senderId, callType);
        finish();
    }

    private String formatDuration(long millis) {
        // Whole seconds split as minutes:seconds with no hour part: 125,000 ms gives 125 s,
        // "02:05", and 3,700 s gives "61:40". Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // Signalling and media events come on the SDKs' threads, and only those of this call count.
    private void onCallEvent(final String channelID, final Runnable action) {
        // The check runs on the UI thread when the Runnable runs, so an event queued before the
        // call ended is still dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // channel can be null on an incoming screen whose intent had no channel, and then
                // every event is ignored.
                if (state != CallState.ENDED && channel != null && channel.equals(channelID)) {
                    action.run();
                }
            }
        });
    }

    // The peer accepted the invite.
    @Override
    public void channelJoined(String channelID, int uid, int elapsed) {
        onCallEvent(channelID, new Runnable() {
            @Override
            public void run() {
                // Only a caller still ringing joins here; the callee joins when it taps accept.
                if (callType == 1 && state == CallState.RINGING) {
                    joinChannel();
                }
            }
        });
    }

    @Override
    public void inviteRefused(String channelID, String account, int uid) {
        onCallEvent(channelID, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getApplicationContext(), R.string.call_refused);
                // false: the peer sent the refusal, so nothing goes back.
                finishCall(false);
            }
        });
    }

    // The invite could not be delivered.
    @Override
    public void inviteCancelled(String channelID, String account, int uid) {
        onCallEvent(channelID, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getApplicationContext(), R.string.call_failed);
                finishCall(false);
            }
        });
    }

    // The peer hung up, or cancelled its invite.
    @Override
    public void callEnded(String channelID, String account, int uid, int reason) {
        onCallEvent(channelID, new Runnable() {
            @Override
            public void run() {
                // false: the peer already knows the call is over.
                finishCall(false);
            }
        });
    }

    @Override
    public void userJoined(int uid, int elapsed) {
        // RTC events carry no channel, so the screen's own channel is passed and only the ENDED
        // test filters them.
        onCallEvent(channel, new Runnable() {
            @Override
            public void run() {
                // Only the first remote user moves CONNECTING to IN_PROGRESS and starts the clock;
                // later joins change nothing.
                if (state == CallState.CONNECTING) {
                    state = CallState.IN_PROGRESS;
                    connectedAt = System.currentTimeMillis();
                    stateText.setText(formatDuration(0));
                }
            }
        });
    }

    @Override
    public void firstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        onCallEvent(channel, new Runnable() {
            @Override
            public void run() {
                SurfaceView remote = RtcEngine.CreateRendererView(CallingActivity.this);
                // Takes out the camera preview or an earlier view, then shows the peer's video
                // bound to its uid.
                remoteView.removeAllViews();
                remoteView.addView(remote);
                rtcEngine.setupRemoteVideo(new VideoCanvas(remote, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        });
    }

    @Override
    public void userOffline(int uid) {
        onCallEvent(channel, new Runnable() {
            @Override
            public void run() {
                // When the peer drops out of the media channel, the call ends and an end signal
                // goes out.
                finishCall(true);
            }
        });
    }

    @Override
    public void rtcStats(IRtcEngineEventHandler.RtcStats stats) {
        onCallEvent(channel, new Runnable() {
            @Override
            public void run() {
                // The periodic stats serve as the clock tick that refreshes the elapsed time
                // shown.
                if (state == CallState.IN_PROGRESS) {
                    stateText.setText(formatDuration(System.currentTimeMillis() - connectedAt));
                }
            }
        });
    }
}
