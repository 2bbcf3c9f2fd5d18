package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Success callback. Hands each ApiResponseList to onLikersResult, where success is checked before
 * data reaches the view.
 */
final class UserListResultAction implements Action1<ApiResponseList> {
  private final UserListPresenter presenter;

  private UserListResultAction(UserListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<ApiResponseList> create(UserListPresenter presenter) {
    return new UserListResultAction(presenter);
  }

  @Override
  public void call(ApiResponseList arg) {
    presenter.onLikersResult(arg);
  }
}
