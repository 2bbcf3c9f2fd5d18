package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Routes emitted ApiResponseObj values to handleRelationResult, separate from the single-key handleStatusResult
 * path.
 */
final class PairResultCall implements Action1 {
  private final ConversationPresenter target;

  private PairResultCall(ConversationPresenter target) {
    this.target = target;
  }

  public static Action1 create(ConversationPresenter target) {
    return new PairResultCall(target);
  }

  @Override
  public void call(Object result) {
    target.handleRelationResult((ApiResponseObj) result);
  }
}
