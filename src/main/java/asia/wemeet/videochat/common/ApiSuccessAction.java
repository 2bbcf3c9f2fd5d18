/*
 * Shared singleton RxJava success callback used with ApiErrorAction; it receives each emitted API
 * response and checks it with SignUtils.isSuccess.
 */
package asia.wemeet.videochat.common;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;

import rx.functions.Action1;

final class ApiSuccessAction implements Action1 {
    private static final ApiSuccessAction instance = new ApiSuccessAction();

    private ApiSuccessAction() {
    }

    public static Action1 get() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // Emitted values must be ApiResponseObj; any other type makes this cast throw
        // ClassCastException.
        if (SignUtils.isSuccess((ApiResponseObj) obj)) {

        }
    }

}
