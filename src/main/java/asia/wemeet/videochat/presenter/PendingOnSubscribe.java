package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the account id captured in loadPendingRequests into requestPending on each subscription.
 */
class PendingOnSubscribe implements Observable.OnSubscribe {

    private final FriendsPresenter presenter;
    private final String accountId;

    private PendingOnSubscribe(FriendsPresenter presenter, String accountId) {
        this.presenter = presenter;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(FriendsPresenter presenter, String accountId) {
        return new PendingOnSubscribe(presenter, accountId);
    }

    @Override
    public void call(Object t) {
        presenter.requestPending(accountId,(Subscriber) t);
    }

}
