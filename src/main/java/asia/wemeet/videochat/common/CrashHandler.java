/*
 * Process-wide uncaught exception handler. init captures the previously installed default handler
 * and installs this singleton in its place. On a crash, uncaughtException logs the error, notes
 * whether it was an OutOfMemoryError, passes it to the saved handler, then terminates the process.
 */
package asia.wemeet.videochat.common;

import android.app.ActivityManager;
import android.content.Context;

import com.briretix.studio.common.utils.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private boolean fatalOom = false;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.logException(CrashHandler.class, "Fatal Error", ex);
        Logger.logException(getClass(), ex);
        handleException(thread,ex);

    }

    /**
     * The old handler is read before this one is installed; reversing the order would make
     * defaultHandler point to itself and recurse on the first crash.
     */
    public void init(Context ctx){
        this.context = ctx;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Created lazily on first call with no locking.
     */
    public static CrashHandler getInstance(){
        if(instance == null){
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Requires init to have run, because defaultHandler is only assigned there.
     */
    public void handleException(Thread thread, Throwable ex){
        if (ex != null && ex instanceof OutOfMemoryError) {
            fatalOom = true;
        }
        defaultHandler.uncaughtException(thread, ex);
        exitApp();
    }

    public void exitApp(){
        // Exits the JVM with status 0 after the previous handler has already processed the
        // exception.
        System.exit(0);
        ActivityManager activityManager = (ActivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(BaseApplication.getAppContext().getPackageName());
    }
}
