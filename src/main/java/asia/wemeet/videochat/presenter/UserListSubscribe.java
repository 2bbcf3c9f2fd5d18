package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for loadList. It keeps accountId and offset and calls fetchList on each
 * subscription, so every subscribe sends another request.
 */
final class UserListSubscribe implements Observable.OnSubscribe<ApiResponseList> {
  private final UserListPresenter presenter;
  private final String accountId;
  private final int offset;

  private UserListSubscribe(UserListPresenter presenter, String accountId, int offset) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.offset = offset;
  }

  public static Observable.OnSubscribe<ApiResponseList> create(UserListPresenter presenter, String accountId, int offset) {
    return new UserListSubscribe(presenter, accountId, offset);
  }

  @Override
  public void call(Subscriber<? super ApiResponseList> arg) {
    presenter.fetchList(accountId, offset, arg);
  }
}
