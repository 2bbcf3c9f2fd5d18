/*
 * Routes an error from a user-info request to SplashPresenter.onUserInfoFailed, casting the
 * untyped RxJava argument to Throwable.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class UserInfoErrorCall implements Action1 {
    private final SplashPresenter target;

    private UserInfoErrorCall(SplashPresenter target) {
        this.target = target;
    }

    public static Action1 create(SplashPresenter target) {
        return new UserInfoErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.onUserInfoFailed((Throwable) arg0);
    }
}
