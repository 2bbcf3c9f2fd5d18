package asia.wemeet.videochat.common;

import com.facebook.soloader.SoLoader;

import stubserver.StubServer;

/**
 * The app's BaseApplication as Robolectric runs it (Robolectric picks "Test" + the manifest's
 * Application class by that name). Its host has no native library folder, so SoLoader, which
 * Fresco starts, loads from the system path; and each run gets a fresh stand-in API server in
 * process, which the api.server setting points the app at.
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
        super.onCreate();
    }
}
