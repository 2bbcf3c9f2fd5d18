package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Passes the stream error to onFansError, which shows the network message.
 */
final class FansErrorAction implements Action1 {
  private final FriendListPresenter presenter;

  private FansErrorAction(final FriendListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FriendListPresenter presenter) {
    return new FansErrorAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFansError((Throwable) object);
  }
}
