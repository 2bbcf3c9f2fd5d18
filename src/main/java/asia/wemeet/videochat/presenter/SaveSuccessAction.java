/*
 * Rx success callback for saveUserInfo: casts the emitted object to a user response and hands it
 * to onSaveResponse.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class SaveSuccessAction implements Action1 {
  private final UserDetailPresenter presenter;

  private SaveSuccessAction(final UserDetailPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final UserDetailPresenter presenter) {
    return new SaveSuccessAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onSaveResponse((ApiResponseObj<UserModel>) object);
  }
}
