/*
 * Stateless singleton success handler for the location upload that discards the response, since
 * requestLocationUpdate has already refreshed the cached user.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

class LocationResponseAction implements Action1 {

    private static final LocationResponseAction INSTANCE = new LocationResponseAction();

    private LocationResponseAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object t) {
        // The response is ignored
    }
}
