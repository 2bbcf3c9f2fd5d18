package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentsByKeyError, so the view gets only
 * networkErrorMessage.
 */
final class MomentsKeyErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentsKeyErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentsKeyErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentsByKeyError(arg);
  }
}
