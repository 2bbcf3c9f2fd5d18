/*
 * Holds an account id and a moment id fixed at creation and passes them, with each subscriber, to
 * UserListPresenter.requestLike, which feeds the ApiResponseObj stream.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for likeMoment. It keeps the arguments and calls requestLike only on subscription,
 * once for each subscription.
 */
final class MomentLikeSubscribe implements Observable.OnSubscribe<ApiResponseObj> {
  private final UserListPresenter presenter;
  private final String accountId;
  private final int momentId;

  private MomentLikeSubscribe(UserListPresenter presenter, String accountId, int momentId) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.momentId = momentId;
  }

  public static Observable.OnSubscribe<ApiResponseObj> create(UserListPresenter presenter, String accountId, int momentId) {
    return new MomentLikeSubscribe(presenter, accountId, momentId);
  }

  @Override
  public void call(Subscriber<? super ApiResponseObj> arg) {
    // The fields are final, so resubscribing repeats the same like request for the same moment.
    presenter.requestLike(accountId, momentId, arg);
  }
}
