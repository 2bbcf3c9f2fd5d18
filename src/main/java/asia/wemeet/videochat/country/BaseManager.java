/*
 * Base for singleton managers: posts events to the default EventBus and queues tasks on the shared
 * WorkerThread.
 */
package asia.wemeet.videochat.country;

public class BaseManager {
    protected BaseManager() {
    }

    protected void postEvent(Object message) {
        de.greenrobot.event.EventBus.getDefault()
                .post(message);
    }

    protected void postTask(Runnable task) {
        WorkerThread.getInstance().post(task);
    }
}
