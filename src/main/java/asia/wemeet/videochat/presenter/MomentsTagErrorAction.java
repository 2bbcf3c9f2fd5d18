package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentsByTagError, which reports networkErrorMessage
 * via onReportFailed.
 */
final class MomentsTagErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentsTagErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentsTagErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentsByTagError(arg);
  }
}
