/*
 * Rx success callback for submitUserInfo: casts the emitted object to a user response and passes
 * it to onSubmitResponse.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class RegisterSuccessAction implements Action1 {
  private final UserRegisterPresenter presenter;

  private RegisterSuccessAction(final UserRegisterPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final UserRegisterPresenter presenter) {
    return new RegisterSuccessAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onSubmitResponse((ApiResponseObj<UserModel>) object);
  }
}
