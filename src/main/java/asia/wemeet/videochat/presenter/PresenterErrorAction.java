/*
 * Error callback for publishing: each Throwable is forwarded unchanged to
 * MomentsPresenter.onPublishError, so a subscription reports publish failures to that presenter.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class PresenterErrorAction implements Action1<Throwable> {
  private final MomentsPresenter presenter;

  private PresenterErrorAction(MomentsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1<Throwable> create(MomentsPresenter presenter) {
    return new PresenterErrorAction(presenter);
  }

  @Override
  public void call(Throwable arg) {
    presenter.onPublishError(arg);
  }
}
