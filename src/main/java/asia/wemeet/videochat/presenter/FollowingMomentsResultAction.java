/*
 * Adapts MomentsListPresenter's result handler to a typed RxJava Action1, so a stream of
 * ApiResponseList can pass it to subscribe as the onNext action.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Success callback. Passes each ApiResponseList to onFollowingMomentsResult, which checks the success
 * flag first.
 */
final class FollowingMomentsResultAction implements Action1<ApiResponseList> {
  private final MomentsListPresenter presenter;

  private FollowingMomentsResultAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Typed as Action1<ApiResponseList>, so call needs no cast.
   */
  public static Action1<ApiResponseList> create(MomentsListPresenter presenter) {
    return new FollowingMomentsResultAction(presenter);
  }

  @Override
  public void call(ApiResponseList arg) {
    presenter.onFollowingMomentsResult(arg);
  }
}
