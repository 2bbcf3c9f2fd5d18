package asia.wemeet.videochat.common;

import com.facebook.soloader.SoLoader;

/**
 * The app's BaseApplication as Robolectric runs it (Robolectric picks a "Test" + Application class
 * by that name): its host has no native library folder, so SoLoader, which Fresco starts, loads
 * from the system path.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
