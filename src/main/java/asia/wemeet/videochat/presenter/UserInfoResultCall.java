/*
 * Passes a user-info response, cast to ApiResponseObj, to SplashPresenter.onUserInfoLoaded.
 * Emitting any other type fails at that cast with ClassCastException.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class UserInfoResultCall implements Action1 {
    private final SplashPresenter target;

    private UserInfoResultCall(SplashPresenter target) {
        this.target = target;
    }

    public static Action1 create(SplashPresenter target) {
        return new UserInfoResultCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.onUserInfoLoaded((ApiResponseObj) arg0);
    }
}
