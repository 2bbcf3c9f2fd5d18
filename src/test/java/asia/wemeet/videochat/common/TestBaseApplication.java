package asia.wemeet.videochat.common;

import android.os.Environment;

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
import java.util.ArrayList;
import java.util.Map;

import asia.wemeet.videochat.country.LocationManager;
import asia.wemeet.videochat.country.UserCache;
import asia.wemeet.videochat.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The app's BaseApplication as Robolectric runs it (Robolectric picks "Test" + the manifest's
 * Application class by that name). Its host has no native library folder, so SoLoader, which
 * Fresco starts, loads from the system path; and each run gets a fresh stand-in API server in
 * process, which the api.server setting points the app at; fresh IM, call, foreground and emoticon
 * state, and no event-bus subscribers, blocked users, saved preferences or location left from an earlier run (the
 * host keeps static state from one run to the next); its external storage is mounted, as on a phone.
 */
public class TestBaseApplication extends BaseApplication {

    public static StubServer server;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
        LocationManager.getInstance().googleLbsInfo = null;
        ImEventBus.getInstance().deleteObservers();
        ImEventBus.getInstance().addObserver(MessageNotifier.getInstance());
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
            Field blocked = UserCache.class.getDeclaredField("userMap");
            blocked.setAccessible(true);
            ((Map<?, ?>) blocked.get(UserCache.getInstance())).clear();
            Field prefs = UserPrefs.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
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
