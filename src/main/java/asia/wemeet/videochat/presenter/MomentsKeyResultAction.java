package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Success callback. Passes each ApiResponseList to onMomentsByKeyResult, which checks the success
 * flag first.
 */
final class MomentsKeyResultAction implements Action1<ApiResponseList> {
  private final MomentsListPresenter presenter;

  private MomentsKeyResultAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<ApiResponseList> create(MomentsListPresenter presenter) {
    return new MomentsKeyResultAction(presenter);
  }

  @Override
  public void call(ApiResponseList arg) {
    presenter.onMomentsByKeyResult(arg);
  }
}
