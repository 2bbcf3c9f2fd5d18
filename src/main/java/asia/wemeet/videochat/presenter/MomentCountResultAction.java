package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Success callback. Passes each ApiResponseObj to onMomentCountResult, which casts its data to
 * MomentsModel.
 */
final class MomentCountResultAction implements Action1<ApiResponseObj> {
  private final MomentsListPresenter presenter;

  private MomentCountResultAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<ApiResponseObj> create(MomentsListPresenter presenter) {
    return new MomentCountResultAction(presenter);
  }

  @Override
  public void call(ApiResponseObj arg) {
    presenter.onMomentCountResult(arg);
  }
}
