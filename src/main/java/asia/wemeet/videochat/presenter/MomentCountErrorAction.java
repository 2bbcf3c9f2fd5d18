package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Error callback. Forwards the Throwable to onMomentCountError, which reports networkErrorMessage
 * via onMomentLoadFailed.
 */
final class MomentCountErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentCountErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentCountErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentCountError(arg);
  }
}
