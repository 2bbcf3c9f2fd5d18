package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentDetailError, which reports networkErrorMessage
 * via onMomentLoadFailed.
 */
final class MomentDetailErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentDetailErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentDetailErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentDetailError(arg);
  }
}
