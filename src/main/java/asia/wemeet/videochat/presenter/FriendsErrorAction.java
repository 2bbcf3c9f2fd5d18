/*
 * Rx error callback for loadFriends: casts the delivered Throwable and forwards it to
 * FriendListPresenter.onFriendsError.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class FriendsErrorAction implements Action1 {
  private final FriendListPresenter presenter;

  private FriendsErrorAction(final FriendListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FriendListPresenter presenter) {
    return new FriendsErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFriendsError((Throwable) object);
  }
}
