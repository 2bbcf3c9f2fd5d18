/*
 * Rx error callback for saveUserInfo: casts the delivered Throwable and forwards it to
 * UserDetailPresenter.onSaveError.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class SaveErrorAction implements Action1 {
  private final UserDetailPresenter presenter;

  private SaveErrorAction(final UserDetailPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final UserDetailPresenter presenter) {
    return new SaveErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onSaveError((Throwable) object);
  }
}
