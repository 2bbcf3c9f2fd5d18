package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onLikersError, so the view sees only
 * networkErrorMessage.
 */
final class UserListErrorAction implements Action1<Throwable> {
  private final UserListPresenter presenter;

  private UserListErrorAction(UserListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(UserListPresenter presenter) {
    return new UserListErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onLikersError(arg);
  }
}
