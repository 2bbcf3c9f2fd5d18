/*
 * Adapter that lets an Rx Observable call PushTokenManager.pushTokenToServer on subscription,
 * handing over the subscriber so the manager can emit the API result or error.
 */
package asia.wemeet.videochat.common;

import rx.Observable;
import rx.Subscriber;

final class PushTokenSubscriber implements Observable.OnSubscribe {

    private final PushTokenManager manager;

    private PushTokenSubscriber(PushTokenManager manager) {
        this.manager = manager;
    }

    public static Observable.OnSubscribe create(PushTokenManager manager) {
        return new PushTokenSubscriber(manager);
    }

    @Override
    public void call(Object o) {
        // The raw parameter is cast to Subscriber, which matches what Observable passes to its
        // OnSubscribe.
        manager.pushTokenToServer((Subscriber) o);
    }
}
