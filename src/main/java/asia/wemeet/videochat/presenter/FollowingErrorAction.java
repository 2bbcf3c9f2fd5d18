/*
 * Rx error callback for loadFollowing: casts the delivered Throwable and forwards it to
 * FriendListPresenter.onFollowingError.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class FollowingErrorAction implements Action1 {
  private final FriendListPresenter presenter;

  private FollowingErrorAction(final FriendListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FriendListPresenter presenter) {
    return new FollowingErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFollowingError((Throwable) object);
  }
}
