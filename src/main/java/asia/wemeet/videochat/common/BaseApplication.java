/*
 * Application entry point that sets up process-wide state before any other component runs.
 * attachBaseContext installs MultiDex first, then onCreate records the instance for getAppContext
 * and runs initModules. Paths, preferences, image loading, storage directories and API
 * configuration are set up in every process. Crash reporting, the Facebook SDK and the app's
 * singleton managers are started only in the main process. Results are published through AppState
 * static fields.
 */
package asia.wemeet.videochat.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.call.AgoraManager;
import asia.wemeet.videochat.call.CallSignalHandler;
import asia.wemeet.videochat.call.SignalLoginManager;
import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.country.AreaManager;
import asia.wemeet.videochat.country.LanguageManager;
import asia.wemeet.videochat.country.LocationManager;
import asia.wemeet.videochat.country.UserCache;
import asia.wemeet.videochat.country.NicknameCache;
import asia.wemeet.videochat.country.WorkerThread;
import asia.wemeet.videochat.datastore.DatabaseManager;
import asia.wemeet.videochat.im.ImManager;
import asia.wemeet.videochat.utils.AppForegroundMonitor;
import asia.wemeet.videochat.utils.MessageNotifier;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.briretix.studio.common.api.config.AppConfigManager;
import com.briretix.studio.common.api.util.NetworkUtils;
import com.briretix.studio.common.utils.AppContext;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.DeviceUtils;
import com.briretix.studio.common.utils.FileUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.LocaleUtils;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.NetworkUtil;
import com.briretix.studio.common.utils.PreferenceStore;

import java.io.File;
import java.util.Arrays;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null if called earlier.
     */
    private static BaseApplication instance;
    public static boolean isReady = false;

    /**
     * App 入口
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before initModules so modules that call getAppContext during their own init see
        // this instance.
        instance = this;

        // 初始化所有模块
        initModules();

        Logger.logInfo(BaseApplication.class, "hashCode = " + LocaleUtils.getHashCode(this));
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * initPaths must precede initStorage and initApi, because they rely on the preferences,
     * context and screen state it sets up.
     */
    private void initModules() {
        initPaths();
        initStorage();
        initApi();

        // Secondary processes stop here and skip every SDK and manager below.
        if (LocaleUtils.isMainProcess(this)) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            initFacebook();
            ImManager.getInstance().init(this);
            // Called only to create the singleton eagerly; the returned instance is discarded.
            MessageNotifier.getInstance();
            NicknameCache.getInstance().init(this);
            PushTokenManager.getInstance().init(this);
            LocationManager.getInstance().init(this);
            WorkerThread.getInstance().start();
            AreaManager.getInstance().init(this);
            LanguageManager.getInstance().init(this);
            initEmoticons();
            // Installed after the modules above, so it captures whatever default handler they left
            // in place and chains to it.
            CrashHandler.getInstance().init(this);
            AppForegroundMonitor.register(this);
            AgoraManager.getInstance().init(this);
            SignalLoginManager.getInstance().init(this);
            CallSignalHandler.getInstance().init(this);
            UserCache.getInstance().init(this);
            ApiService.getInstance().init(this);
            DatabaseManager.getInstance().init(this);

        }
    }

    private void initFacebook(){
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so classes from secondary dex files are loadable by the time
        // initModules runs.
        MultiDex.install(base);
    }

    private void initPaths() {
        // 初始化文件 context
        AppContext.getInstance().init(this, true);

        // 初始化 PreferenceStore
        PreferenceStore.getInstance().init(this, this.getPackageName());

        // 初始化 ImageLoader
        ImageLoader.initialize(getApplicationContext());

        // Read once at start-up; later rotation does not update these values.
        AppState.screenWidth = DensityUtils.getScreenWidth(this);
        AppState.screenHeight = DensityUtils.getScreenHeight(this);
    }

    private void initApi() {
        // The API base URL can be overridden with the JVM system property api.server; the token
        // starts empty.
        AppConfigManager.getInstance().setDebug(true);
        AppConfigManager.getInstance().setLocale(LocaleUtils.getLocale(this))
                .setApiUrl(System.getProperty("api.server", "https://api.acmechat.example")).setAppName("acmechat").setToken("").setCmsUrl("https://api.acmechat.example").setChannel("app").setDeviceId(DeviceUtils.getDeviceId(this))
                .setDeviceName(DeviceUtils.getDeviceName(this)).setOsVersion(DeviceUtils.getOsVersion()).setNetworkType(NetworkUtil.getNetworkType(this)).setClientIp(NetworkUtils.getClientIp(this)).setNetworkOperator(NetworkUtil.getOperatorCode(this))
                .setVersionCode("1");
    }

    /**
     * 初始化数据存储
     */
    private void initStorage() {
        // Falls back to a relative "acmechat" path if the cache directory is unavailable.
        AppState.dataDir = "acmechat";

        File file = this.getCacheDir();
        if (file != null) {
            AppState.dataDir = file.getPath() + "/acmechat";
        }

        file = new File(AppState.dataDir);

        if (file != null && !file.exists()) {
            // mkdir creates only the last path segment, so it succeeds only when the parent
            // already exists.
            file.mkdir();
        }

        // externalDir gets the same relative fallback when external storage is not available.
        if (FileUtils.isExternalStorageAvailable()) {
            AppState.externalDir = Environment.getExternalStorageDirectory().getPath() + "/acmechat";
        } else {
            AppState.externalDir = "acmechat";
        }

        file = new File(AppState.externalDir);
        if (file != null && !file.exists()) {
            file.mkdir();
        }
    }

    private void initEmoticons(){
        // addAll appends, so the lists are expected to be empty here; a second call would
        // duplicate entries.
        AppState.emoticons.addAll(Arrays.asList(this.getResources().getStringArray(R.array.emoticos)));
        AppState.emoticonKeys.addAll(Arrays.asList(this.getResources().getStringArray(R.array.emoticoKeys)));

        // Iterates over the key count and indexes emoticons at the same position, so the emoticos
        // array must have at least as many entries as emoticoKeys or get throws
        // IndexOutOfBoundsException.
        for(int i=0;i<AppState.emoticonKeys.size();i++) {
            //get resource id by name
            int resID = getResources().getIdentifier(AppState.emoticons.get(i) , "drawable", getPackageName());
            AppState.emoticonResIds.put(AppState.emoticonKeys.get(i),resID);
        }
    }
}
