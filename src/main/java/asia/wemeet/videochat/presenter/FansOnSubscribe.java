package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * The account id is fixed when loadFans builds this, so resubscribing queries the same account.
 */
final class FansOnSubscribe implements Observable.OnSubscribe {
  private final FriendListPresenter presenter;
  private final String accountId;

  private FansOnSubscribe(final FriendListPresenter presenter, final String accountId) {
    this.presenter = presenter;
    this.accountId = accountId;
  }

  public static Observable.OnSubscribe create(final FriendListPresenter presenter, final String accountId) {
    return new FansOnSubscribe(presenter, accountId);
  }

  @Override
  public void call(final Object subscriber) {
      presenter.fetchFans(accountId, (Subscriber<? super ApiResponseList<UserModel>>) subscriber);
  }
}
