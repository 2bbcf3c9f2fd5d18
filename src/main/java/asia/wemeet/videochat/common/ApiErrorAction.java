/*
 * Shared stateless RxJava error callback that receives any error passed to it and does nothing
 * with it, so failed requests end quietly.
 */
package asia.wemeet.videochat.common;

import rx.functions.Action1;

final class ApiErrorAction implements Action1 {
    private static final ApiErrorAction instance = new ApiErrorAction();

    private ApiErrorAction() {
    }

    public static Action1 get() {
        return instance;
    }

    @Override
    public void call(Object obj) {
    }

}
