package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Success callback. Passes each ApiResponseObj to onMomentDetailResult, which casts its data to
 * MomentsModel.
 */
final class MomentDetailResultAction implements Action1<ApiResponseObj> {
  private final MomentsListPresenter presenter;

  private MomentDetailResultAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<ApiResponseObj> create(MomentsListPresenter presenter) {
    return new MomentDetailResultAction(presenter);
  }

  @Override
  public void call(ApiResponseObj arg) {
    presenter.onMomentDetailResult(arg);
  }
}
