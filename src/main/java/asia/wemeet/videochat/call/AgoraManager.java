/*
 * Keeps one shared signaling client and one RTC engine. Each is created lazily from the context
 * saved by init, and their callbacks are routed to a SignalDispatcher and an AgoraRtcEventHandler,
 * where listeners register. init must run first, because it supplies the context and creates both
 * callback objects that the getters and listener methods use.
 */
package asia.wemeet.videochat.call;

import android.content.Context;

import asia.wemeet.videochat.call.agroabase.AgoraEventListener;
import asia.wemeet.videochat.call.agroabase.AgoraRtcEventHandler;
import asia.wemeet.videochat.call.agroabase.SignalDispatcher;

import io.agora.AgoraAPI;
import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

public class AgoraManager {
    private static final AgoraManager instance = new AgoraManager();
    private AgoraAPIOnlySignal signalClient;
    private SignalDispatcher signalDispatcher;
    private RtcEngine rtcEngine;
    private AgoraRtcEventHandler rtcEventHandler;
    private Context context;

    public static AgoraManager getInstance() {
        return instance;
    }

    private AgoraManager() {
    }

    public void init(Context context) {
        this.context = context;
        signalDispatcher = new SignalDispatcher();
        rtcEventHandler = new AgoraRtcEventHandler();
    }

    public AgoraAPIOnlySignal getSignalClient() {
        if (signalClient == null) {
            signalClient = AgoraAPI.getInstance(context, "YOUR_AGORA_APP_ID");
        }
        // Runs on every call, so the dispatcher is attached again as the callback each time the
        // client is fetched.
        signalClient.callbackSet(signalDispatcher);
        return signalClient;
    }

    public RtcEngine getRtcEngine() {
        try {
            if (rtcEngine == null) {
                rtcEngine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", rtcEventHandler);
            }
        } catch (Exception e) {
            // If creation throws, the trace is printed and null is returned; the field stays null,
            // so the next call tries again.
            e.printStackTrace();
        }
        return rtcEngine;
    }

    public void addRtcListener(AgoraEventListener listener) {
        // The handler holds a single listener, so this replaces whichever RTC listener was set
        // before.
        rtcEventHandler.setListener(listener);
    }

    public void addSignalListener(AgoraEventListener listener) {
        signalDispatcher.addListener(listener);
    }


    public void removeSignalListener(AgoraEventListener listener) {
        signalDispatcher.removeListener(listener);
    }
}
