package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the account id captured in loadFriends into requestFriends on each subscription.
 */
class FriendsOnSubscribe2 implements Observable.OnSubscribe {

    private final FriendsPresenter presenter;
    private final String accountId;

    private FriendsOnSubscribe2(FriendsPresenter presenter, String accountId) {
        this.presenter = presenter;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(FriendsPresenter presenter, String accountId) {
        return new FriendsOnSubscribe2(presenter, accountId);
    }

    @Override
    public void call(Object t) {
        presenter.requestFriends(accountId,(Subscriber) t);
    }
}
