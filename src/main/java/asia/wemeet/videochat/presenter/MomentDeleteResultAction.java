package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * status holds the moment id captured at request time. It is handed to onDeleteResult together
 * with the response.
 */
final class MomentDeleteResultAction implements Action1<ApiResponseObj> {
  private final MomentsListPresenter presenter;
  private final int status;

  private MomentDeleteResultAction(MomentsListPresenter presenter, int status) {
    this.presenter = presenter;
    this.status = status;
  }

  public static Action1<ApiResponseObj> create(MomentsListPresenter presenter, int status) {
    return new MomentDeleteResultAction(presenter, status);
  }

  @Override
  public void call(ApiResponseObj arg) {
    presenter.onDeleteResult(status, arg);
  }
}
