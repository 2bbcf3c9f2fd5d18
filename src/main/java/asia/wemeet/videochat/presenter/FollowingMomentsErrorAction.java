package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onFollowingMomentsError, so the view sees only
 * networkErrorMessage.
 */
final class FollowingMomentsErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private FollowingMomentsErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new FollowingMomentsErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onFollowingMomentsError(arg);
  }
}
