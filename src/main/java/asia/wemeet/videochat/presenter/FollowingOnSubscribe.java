/*
 * Subscription body for the following-list Observable. It captures the account id when created, so
 * the id is fixed before subscribing. Each subscribe calls fetchFollowing with that id and the
 * subscriber.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

final class FollowingOnSubscribe implements Observable.OnSubscribe {
  private final FriendListPresenter presenter;
  private final String accountId;

  private FollowingOnSubscribe(final FriendListPresenter presenter, final String accountId) {
    this.presenter = presenter;
    this.accountId = accountId;
  }

  public static Observable.OnSubscribe create(final FriendListPresenter presenter, final String accountId) {
    return new FollowingOnSubscribe(presenter, accountId);
  }

  @Override
  public void call(final Object subscriber) {
      // The raw OnSubscribe hands over an Object, so it is cast back to the subscriber type that
      // fetchFollowing takes.
      presenter.fetchFollowing(accountId, (Subscriber<? super ApiResponseList<UserModel>>) subscriber);
  }
}
