/*
 * Rx success callback for loadFollowStatus: casts the emitted object to the follow-status response
 * and passes it to the presenter's onFollowStatusResponse.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.FollowStatus;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class FollowStatusSuccessAction implements Action1 {
  private final FollowStatusPresenter presenter;

  private FollowStatusSuccessAction(final FollowStatusPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FollowStatusPresenter presenter) {
    return new FollowStatusSuccessAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFollowStatusResponse((ApiResponseObj<FollowStatus>) object);
  }
}
