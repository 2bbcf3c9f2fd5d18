/*
 * Source of the liker stream: loadLikers wraps it in Observable.create, and each subscriber goes
 * to requestLikers, which emits the getBeGoodList result or routes any exception to onError.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the account id captured in loadLikers into requestLikers on each subscription.
 */
class LikersOnSubscribe implements Observable.OnSubscribe {

    private final LikesPresenter presenter;
    private final String accountId;

    private LikersOnSubscribe(LikesPresenter presenter, String accountId) {
        this.presenter = presenter;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(LikesPresenter presenter, String accountId) {
        return new LikersOnSubscribe(presenter, accountId);
    }

    @Override
    public void call(Object t) {
        // The raw OnSubscribe passes Object, so it is cast back to Subscriber.
        presenter.requestLikers(accountId,(Subscriber) t);
    }

}
