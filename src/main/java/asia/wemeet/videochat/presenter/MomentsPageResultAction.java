/*
 * Success callback for a moments page request: each ApiResponseList emitted by the subscription is
 * handed to MomentsListPresenter.onMomentsResult as it arrives, without any check in this class.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

final class MomentsPageResultAction implements Action1<ApiResponseList> {
  private final MomentsListPresenter presenter;

  private MomentsPageResultAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<ApiResponseList> create(MomentsListPresenter presenter) {
    return new MomentsPageResultAction(presenter);
  }

  @Override
  public void call(ApiResponseList arg) {
    presenter.onMomentsResult(arg);
  }
}
