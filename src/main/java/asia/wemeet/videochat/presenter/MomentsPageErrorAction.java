/*
 * Error callback for a moments page request: each Throwable the subscription emits is passed
 * unchanged to MomentsListPresenter.onMomentsError, so the error is handled in the presenter.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class MomentsPageErrorAction implements Action1<Throwable> {
  private final MomentsListPresenter presenter;

  private MomentsPageErrorAction(MomentsListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsListPresenter presenter) {
    return new MomentsPageErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onMomentsError(arg);
  }
}
