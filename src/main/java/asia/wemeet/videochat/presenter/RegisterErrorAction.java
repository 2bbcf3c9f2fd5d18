/*
 * Rx error callback for submitUserInfo: casts the delivered Throwable and forwards it to
 * UserRegisterPresenter.onSubmitError.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class RegisterErrorAction implements Action1 {
  private final UserRegisterPresenter presenter;

  private RegisterErrorAction(final UserRegisterPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final UserRegisterPresenter presenter) {
    return new RegisterErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onSubmitError((Throwable) object);
  }
}
