package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentsTotalError, so the view sees only
 * networkErrorMessage.
 */
final class MomentsTotalErrorAction implements Action1<Throwable> {
  private final MomentsPresenter2 presenter;

  private MomentsTotalErrorAction(MomentsPresenter2 presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsPresenter2 presenter) {
    return new MomentsTotalErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentsTotalError(arg);
  }
}
