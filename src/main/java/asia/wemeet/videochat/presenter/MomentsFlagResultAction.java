package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * status holds the moment id captured at request time. It is handed to onMomentsFlagResult together
 * with the response.
 */
final class MomentsFlagResultAction implements Action1<ApiResponseObj> {
  private final MomentsListPresenter presenter;
  private final int status;

  private MomentsFlagResultAction(MomentsListPresenter presenter, int status) {
    this.presenter = presenter;
    this.status = status;
  }

  public static Action1<ApiResponseObj> create(MomentsListPresenter presenter, int status) {
    return new MomentsFlagResultAction(presenter, status);
  }

  @Override
  public void call(ApiResponseObj arg) {
    presenter.onMomentsFlagResult(status, arg);
  }
}
