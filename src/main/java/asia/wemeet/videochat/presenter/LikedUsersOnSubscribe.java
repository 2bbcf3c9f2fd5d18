package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the account id captured in loadFriends into requestFriends on each subscription.
 */
class LikedUsersOnSubscribe implements Observable.OnSubscribe {

    private final FriendsPresenter presenter;
    private final String accountId;

    private LikedUsersOnSubscribe(FriendsPresenter presenter, String accountId) {
        this.presenter = presenter;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(FriendsPresenter presenter, String accountId) {
        return new LikedUsersOnSubscribe(presenter, accountId);
    }

    @Override
    public void call(Object t) {
        presenter.requestFriends(accountId,(Subscriber) t);
    }
}
