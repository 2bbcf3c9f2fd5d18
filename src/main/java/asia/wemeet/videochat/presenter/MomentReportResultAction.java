package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * status holds the moment id captured at request time. It is passed to onReportResult
 * together with the response.
 */
final class MomentReportResultAction implements Action1<ApiResponseObj> {
  private final MomentsListPresenter presenter;
  private final int status;

  private MomentReportResultAction(MomentsListPresenter presenter, int status) {
    this.presenter = presenter;
    this.status = status;
  }

  public static Action1<ApiResponseObj> create(MomentsListPresenter presenter, int status) {
    return new MomentReportResultAction(presenter, status);
  }

  @Override
  public void call(ApiResponseObj arg) {
    presenter.onReportResult(status, arg);
  }
}
