package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Success callback. Passes each ApiResponseObj to onLikeResult, which still checks the server's
 * success flag.
 */
final class MomentLikeResultAction implements Action1<ApiResponseObj> {
  private final UserListPresenter presenter;

  private MomentLikeResultAction(UserListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<ApiResponseObj> create(UserListPresenter presenter) {
    return new MomentLikeResultAction(presenter);
  }

  @Override
  public void call(ApiResponseObj arg) {
    presenter.onLikeResult(arg);
  }
}
