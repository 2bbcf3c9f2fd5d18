package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onDeleteError, which reports networkErrorMessage
 * via onDeleteFailed.
 */
final class MomentDeleteErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentDeleteErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentDeleteErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onDeleteError(arg);
  }
}
