/*
 * deleteMoment builds this with the cached user's account id, or null when there is no user, and
 * applies RxSchedulers before subscribing; requestDeleteMoment then emits one ApiResponseObj and
 * completes, or forwards the exception to onError.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for deleteMoment. status holds the moment id passed in, and requestDeleteMoment
 * sends it on each subscription.
 */
final class MomentDeleteSubscribe implements Observable.OnSubscribe<ApiResponseObj> {
  private final MomentsListPresenter presenter;
  private final String accountId;
  /**
   * This is the same value MomentDeleteResultAction is given, so onMomentDeleted reports the id
   * that was sent.
   */
  private final int status;

  private MomentDeleteSubscribe(MomentsListPresenter presenter, String accountId, int status) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.status = status;
  }

  public static Observable.OnSubscribe<ApiResponseObj> create(MomentsListPresenter presenter, String accountId, int status) {
    return new MomentDeleteSubscribe(presenter, accountId, status);
  }

  @Override
  public void call(Subscriber<? super ApiResponseObj> arg) {
    presenter.requestDeleteMoment(accountId, status, arg);
  }
}
