/*
 * Wraps a ConversationPresenter in a raw Action1 callback, built only through the static factory,
 * so untyped Rx subscriptions can deliver status responses to the presenter.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Forwards each emitted ApiResponseObj to ConversationPresenter.handleStatusResult. Other types fail with
 * ClassCastException.
 */
final class ObjResultCall implements Action1 {
  private final ConversationPresenter target;

  private ObjResultCall(ConversationPresenter target) {
    this.target = target;
  }

  public static Action1 create(ConversationPresenter target) {
    return new ObjResultCall(target);
  }

  @Override
  public void call(Object result) {
    // The raw cast keeps no generic type, so the response's data type is unchecked here.
    target.handleStatusResult((ApiResponseObj) result);
  }
}
