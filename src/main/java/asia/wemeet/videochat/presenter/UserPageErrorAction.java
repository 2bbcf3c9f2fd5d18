package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onPageError, which shows only a generic message.
 */
final class UserPageErrorAction implements Action1<Throwable> {
  private final UserListPresenter presenter;

  private UserPageErrorAction(UserListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(UserListPresenter presenter) {
    return new UserPageErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onPageError(arg);
  }
}
