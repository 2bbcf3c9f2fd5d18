/*
 * A typed OnSubscribe: the subscriber arrives with its element type and needs no cast, unlike the
 * raw OnSubscribe classes in this package.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for loadFollowingMoments. It keeps account id, page index and size, and
 * fetchFollowingMoments queries getFollowingMomentsList on each subscription.
 */
final class FollowingMomentsSubscribe implements Observable.OnSubscribe<ApiResponseList> {
  private final MomentsListPresenter presenter;
  private final String accountId;
  /**
   * Fixed at creation, so fetching another page needs a new instance built with that index and
   * size.
   */
  private final int pageIndex;
  private final int pageSize;

  private FollowingMomentsSubscribe(MomentsListPresenter presenter, String accountId, int pageIndex, int pageSize) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.pageIndex = pageIndex;
    this.pageSize = pageSize;
  }

  public static Observable.OnSubscribe<ApiResponseList> create(MomentsListPresenter presenter, String accountId, int pageIndex, int pageSize) {
    return new FollowingMomentsSubscribe(presenter, accountId, pageIndex, pageSize);
  }

  @Override
  public void call(Subscriber<? super ApiResponseList> arg) {
    // Runs on every subscription; subscribing twice sends the same query twice.
    presenter.fetchFollowingMoments(accountId, pageIndex, pageSize, arg);
  }
}
