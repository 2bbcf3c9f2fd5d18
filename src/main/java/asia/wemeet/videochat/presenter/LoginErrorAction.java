/*
 * Adapts an untyped Rx error callback to LoginPresenter by casting the received object to
 * Throwable and passing it to onLoginError.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

class LoginErrorAction implements Action1 {

    private final LoginPresenter presenter;

    private LoginErrorAction(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LoginPresenter presenter) {
        return new LoginErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onLoginError((Throwable) t);
    }
}
