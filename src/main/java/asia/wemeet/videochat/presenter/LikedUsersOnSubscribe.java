/*
 * Starts LikesPresenter.requestLikedUsers each time its Observable is subscribed.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the account id captured in loadLikedUsers into requestLikedUsers on each subscription.
 */
class LikedUsersOnSubscribe implements Observable.OnSubscribe {

    private final LikesPresenter presenter;
    /**
     * Fixed at creation, so a different account needs a new instance.
     */
    private final String accountId;

    private LikedUsersOnSubscribe(LikesPresenter presenter, String accountId) {
        this.presenter = presenter;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(LikesPresenter presenter, String accountId) {
        return new LikedUsersOnSubscribe(presenter, accountId);
    }

    @Override
    public void call(Object t) {
        // The raw OnSubscribe delivers the subscriber as Object; it is cast to a raw Subscriber
        // for requestLikedUsers.
        presenter.requestLikedUsers(accountId,(Subscriber) t);
    }
}
