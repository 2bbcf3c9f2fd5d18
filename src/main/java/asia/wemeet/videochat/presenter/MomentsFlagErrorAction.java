package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentsFlagError, which reports networkErrorMessage
 * via onDeleteFailed.
 */
final class MomentsFlagErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentsFlagErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentsFlagErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentsFlagError(arg);
  }
}
