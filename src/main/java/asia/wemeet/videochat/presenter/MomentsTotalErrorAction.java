package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentsTotalError, so the view sees only
 * networkErrorMessage.
 */
final class MomentsTotalErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentsTotalErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentsTotalErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentsTotalError(arg);
  }
}
