package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes errors to handleRelationError rather than handleStatusError, so pair failures reach their own handler.
 */
final class PairErrorCall implements Action1 {
  private final ConversationPresenter target;

  private PairErrorCall(ConversationPresenter target) {
    this.target = target;
  }

  public static Action1 create(ConversationPresenter target) {
    return new PairErrorCall(target);
  }

  @Override
  public void call(Object error) {
    target.handleRelationError((Throwable) error);
  }
}
