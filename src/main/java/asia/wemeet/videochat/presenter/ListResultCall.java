package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Adapts a raw Action1 to VisitorListPresenter.handleListResult. Each emitted item must be an ApiResponseList.
 */
final class ListResultCall implements Action1 {
  private final VisitorListPresenter target;

  private ListResultCall(VisitorListPresenter target) {
    this.target = target;
  }

  public static Action1 create(VisitorListPresenter target) {
    return new ListResultCall(target);
  }

  @Override
  public void call(Object result) {
    // A value of any other type throws ClassCastException here.
    target.handleListResult((ApiResponseList) result);
  }
}
