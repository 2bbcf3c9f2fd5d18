package asia.wemeet.videochat.country;

/**
 * Subclasses use postTask for work and postEvent for results.
 */
public class BaseManager {
    protected BaseManager() {
    }

    protected void postEvent(Object message) {
        de.greenrobot.event.c.a()
                .c(message);
    }

    protected void postTask(Runnable task) {
        WorkerThread.getInstance().post(task);
    }
}
