package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onReportError, which reports networkErrorMessage
 * via onReportFailed.
 */
final class MomentReportErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentReportErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentReportErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onReportError(arg);
  }
}
