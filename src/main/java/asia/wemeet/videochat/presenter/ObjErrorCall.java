package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Forwards an error callback to ConversationPresenter.handleStatusError. The value must be a Throwable.
 */
final class ObjErrorCall implements Action1 {
  private final ConversationPresenter target;

  private ObjErrorCall(ConversationPresenter target) {
    this.target = target;
  }

  public static Action1 create(ConversationPresenter target) {
    return new ObjErrorCall(target);
  }

  @Override
  public void call(Object error) {
    target.handleStatusError((Throwable) error);
  }
}
