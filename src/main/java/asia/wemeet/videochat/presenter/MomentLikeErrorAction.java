package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onLikeError, which shows only a generic message.
 */
final class MomentLikeErrorAction implements Action1<Throwable> {
  private final UserListPresenter presenter;

  private MomentLikeErrorAction(UserListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(UserListPresenter presenter) {
    return new MomentLikeErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onLikeError(arg);
  }
}
