/*
 * Starts the followers request for a FriendListPresenter each time its Observable is subscribed,
 * giving fetchFollowers the stored account id and the subscriber to emit into.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * The account id is fixed when loadFollowers builds this, so resubscribing queries the same account.
 */
final class FollowersOnSubscribe implements Observable.OnSubscribe {
  private final FriendListPresenter presenter;
  private final String accountId;

  private FollowersOnSubscribe(final FriendListPresenter presenter, final String accountId) {
    this.presenter = presenter;
    this.accountId = accountId;
  }

  public static Observable.OnSubscribe create(final FriendListPresenter presenter, final String accountId) {
    return new FollowersOnSubscribe(presenter, accountId);
  }

  @Override
  public void call(final Object subscriber) {
      // The raw OnSubscribe hands the subscriber over as Object; the unchecked cast gives it the
      // element type that fetchFollowers expects.
      presenter.fetchFollowers(accountId, (Subscriber<? super ApiResponseList<UserModel>>) subscriber);
  }
}
