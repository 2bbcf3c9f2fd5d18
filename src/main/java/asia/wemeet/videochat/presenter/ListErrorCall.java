package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Forwards an error callback to VisitorListPresenter.handleListError. The value must be a Throwable.
 */
final class ListErrorCall implements Action1 {
  private final VisitorListPresenter target;

  private ListErrorCall(VisitorListPresenter target) {
    this.target = target;
  }

  public static Action1 create(VisitorListPresenter target) {
    return new ListErrorCall(target);
  }

  @Override
  public void call(Object error) {
    target.handleListError((Throwable) error);
  }
}
