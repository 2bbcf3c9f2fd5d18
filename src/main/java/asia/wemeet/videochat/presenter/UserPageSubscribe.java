package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for loadPage. It keeps the arguments and calls fetchPage only on subscription,
 * once for each subscription.
 */
final class UserPageSubscribe implements Observable.OnSubscribe<ApiResponseObj> {
  private final UserListPresenter presenter;
  private final String accountId;
  private final int position;

  private UserPageSubscribe(UserListPresenter presenter, String accountId, int position) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.position = position;
  }

  public static Observable.OnSubscribe<ApiResponseObj> create(UserListPresenter presenter, String accountId, int position) {
    return new UserPageSubscribe(presenter, accountId, position);
  }

  @Override
  public void call(Subscriber<? super ApiResponseObj> arg) {
    presenter.fetchPage(accountId, position, arg);
  }
}
