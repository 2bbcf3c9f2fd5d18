package asia.wemeet.videochat.common;

import com.facebook.soloader.SoLoader;
import com.tencent.imsdk.TIMServer;

import asia.wemeet.videochat.call.AgoraManager;
import asia.wemeet.videochat.im.event.ImEventBus;
import asia.wemeet.videochat.utils.AppForegroundMonitor;
import asia.wemeet.videochat.utils.MessageNotifier;
import io.agora.AgoraAPI;
import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import stubserver.StubServer;

/**
 * The app's BaseApplication as Robolectric runs it (Robolectric picks "Test" + the manifest's
 * Application class by that name). Its host has no native library folder, so SoLoader, which
 * Fresco starts, loads from the system path; and each run gets a fresh stand-in API server in
 * process, which the api.server setting points the app at, and fresh IM, event-bus, call, foreground
 * and emoticon state (the host keeps static state from one run to the next).
 */
public class TestBaseApplication extends BaseApplication {

    public static StubServer server;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (server != null) {
            server.stop();
        }
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.server", server.baseUrl());
        TIMServer.get().reset();
        ImEventBus.getInstance().deleteObservers();
        ImEventBus.getInstance().addObserver(MessageNotifier.getInstance());
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field started = AppForegroundMonitor.class.getDeclaredField("startedCount");
            started.setAccessible(true);
            started.set(AppForegroundMonitor.getInstance(), 0);
            RtcEngine.destroy();
            Field rtc = AgoraManager.class.getDeclaredField("rtcEngine");
            rtc.setAccessible(true);
            rtc.set(AgoraManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AgoraAPIOnlySignal signal = AgoraAPI.getInstance(this, "");
        signal.callbackSet(null);
        signal.logout();
        AppState.emoticons.clear();
        AppState.emoticonKeys.clear();
        AppState.emoticonResIds.clear();
        super.onCreate();
    }
}
