/*
 * Adapts an untyped Rx success callback to LoginPresenter by casting the emitted object to
 * ApiResponseObj and passing it to onLoginResponse, which checks it and updates the view.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

class LoginResponseAction implements Action1 {

    private final LoginPresenter presenter;

    private LoginResponseAction(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LoginPresenter presenter) {
        return new LoginResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onLoginResponse((ApiResponseObj) t);
    }
}
