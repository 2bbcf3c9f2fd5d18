/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread
 * shared through one process-wide instance.
 */
package asia.wemeet.videochat.country;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Worker线程
 */

public class WorkerThread {
    private static WorkerThread INSTANCE = new WorkerThread();

    private HandlerThread thread;
    private Looper looper;
    private Handler handler;

    private WorkerThread() {

    }

    public static WorkerThread getInstance() {
        return INSTANCE;
    }

    /**
     * Call before post(); until then handler is null and post throws a NullPointerException.
     */
    public void start() {
        thread = new HandlerThread("briretix_android");
        thread.start();
        // getLooper blocks until the new thread has prepared its Looper, so the handler is always
        // bound to the worker thread.
        looper = thread.getLooper();
        handler = new Handler(looper);
    }

    public void post(Runnable runnable) {
        // Returns at once; the runnable runs later on the worker thread.
        handler.post(runnable);
    }

}
