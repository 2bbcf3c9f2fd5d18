package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Passes the stream error to onFollowersError, which shows the network message.
 */
final class FollowersErrorAction implements Action1 {
  private final FriendListPresenter presenter;

  private FollowersErrorAction(final FriendListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FriendListPresenter presenter) {
    return new FollowersErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFollowersError((Throwable) object);
  }
}
