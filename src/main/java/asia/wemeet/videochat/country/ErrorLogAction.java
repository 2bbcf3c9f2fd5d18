/*
 * Shared Rx error callback that accepts any throwable and does nothing with it, so failures passed
 * to it are dropped.
 */
package asia.wemeet.videochat.country;

import rx.functions.Action1;

final class ErrorLogAction implements Action1 {

    private static final ErrorLogAction instance = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
    }
}
