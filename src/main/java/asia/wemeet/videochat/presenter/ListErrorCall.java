package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Forwards an error callback to ListHandler.handleListError. The value must be a Throwable.
 */
final class ListErrorCall implements Action1 {
  private final ListHandler target;

  private ListErrorCall(ListHandler target) {
    this.target = target;
  }

  public static Action1 create(ListHandler target) {
    return new ListErrorCall(target);
  }

  @Override
  public void call(Object error) {
    target.handleListError((Throwable) error);
  }
}
