/*
 * Counts the app's started activities on one shared instance through lifecycle callbacks. It
 * reports foreground while that count is above zero. register must be called with the Application
 * before isForeground means anything, since only callbacks after registration reach the counter.
 */
package asia.wemeet.videochat.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's screens is started.
 */
public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();

    /**
     * Rises on each start and falls on each stop, so two started screens count as two.
     */
    private int startedCount;

    public static AppForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
