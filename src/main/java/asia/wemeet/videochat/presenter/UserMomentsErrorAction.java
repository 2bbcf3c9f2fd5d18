package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onUserMomentsError, so the view gets only
 * networkErrorMessage.
 */
final class UserMomentsErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private UserMomentsErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new UserMomentsErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onUserMomentsError(arg);
  }
}
