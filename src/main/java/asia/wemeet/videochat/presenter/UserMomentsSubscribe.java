/*
 * Adapts a user-moments page request to an RxJava OnSubscribe, so that Observable.create defers
 * the fetch until something subscribes. It keeps the presenter, account id, page index and page
 * size fixed at creation. It hands each subscriber straight to the presenter's fetchUserMoments,
 * which delivers results to it.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for loadUserMoments. The account id here is the caller's, not the logged-in
 * user's. fetchUserMoments runs on each subscription.
 */
final class UserMomentsSubscribe implements Observable.OnSubscribe<ApiResponseList> {
  private final MomentsListPresenter presenter;
  private final String accountId;
  private final int pageIndex;
  private final int pageSize;

  private UserMomentsSubscribe(MomentsListPresenter presenter, String accountId, int pageIndex, int pageSize) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.pageIndex = pageIndex;
    this.pageSize = pageSize;
  }

  /**
   * The result is typed as the interface, and the constructor is private, so this factory is the
   * only way to build one.
   */
  public static Observable.OnSubscribe<ApiResponseList> create(MomentsListPresenter presenter, String accountId, int pageIndex, int pageSize) {
    return new UserMomentsSubscribe(presenter, accountId, pageIndex, pageSize);
  }

  @Override
  public void call(Subscriber<? super ApiResponseList> arg) {
    presenter.fetchUserMoments(accountId, pageIndex, pageSize, arg);
  }
}
