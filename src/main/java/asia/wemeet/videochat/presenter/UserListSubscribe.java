package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for loadLikers. It keeps accountId and momentId and calls requestLikers on each
 * subscription, so every subscribe sends another request.
 */
final class UserListSubscribe implements Observable.OnSubscribe<ApiResponseList> {
  private final UserListPresenter presenter;
  private final String accountId;
  private final int momentId;

  private UserListSubscribe(UserListPresenter presenter, String accountId, int momentId) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.momentId = momentId;
  }

  public static Observable.OnSubscribe<ApiResponseList> create(UserListPresenter presenter, String accountId, int momentId) {
    return new UserListSubscribe(presenter, accountId, momentId);
  }

  @Override
  public void call(Subscriber<? super ApiResponseList> arg) {
    presenter.requestLikers(accountId, momentId, arg);
  }
}
