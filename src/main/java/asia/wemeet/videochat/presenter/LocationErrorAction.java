/*
 * Stateless singleton error handler for the location upload; it swallows every error, so no screen
 * hears of a failed upload.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

class LocationErrorAction implements Action1 {

    private static final LocationErrorAction INSTANCE = new LocationErrorAction();

    private LocationErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object t) {
        // Errors are ignored
    }
}
