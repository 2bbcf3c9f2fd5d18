/*
 * Rx error callback for loadFollowStatus: casts the delivered Throwable and hands it to the
 * presenter's onFollowStatusError.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class FollowStatusErrorAction implements Action1 {
  private final FollowStatusPresenter presenter;

  private FollowStatusErrorAction(final FollowStatusPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FollowStatusPresenter presenter) {
    return new FollowStatusErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFollowStatusError((Throwable) object);
  }
}
