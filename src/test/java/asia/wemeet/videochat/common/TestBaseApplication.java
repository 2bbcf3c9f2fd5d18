package asia.wemeet.videochat.common;

import android.os.Environment;

import com.facebook.soloader.SoLoader;
import com.tencent.imsdk.TIMServer;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The app's BaseApplication as Robolectric runs it (Robolectric picks "Test" + the manifest's
 * Application class by that name). Its host has no native library folder, so SoLoader, which
 * Fresco starts, loads from the system path; and each run gets a fresh stand-in API server in
 * process, which the api.server setting points the app at, and fresh IM and event-bus state (the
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
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
