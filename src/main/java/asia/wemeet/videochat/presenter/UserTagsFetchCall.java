/*
 * Holds the account id read by TagPresenter.loadUserTags. When subscribed, it calls
 * TagPresenter.fetchUserTags with that id and the subscriber. The id is fixed when the Observable
 * is built, not when it is subscribed.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class UserTagsFetchCall implements Observable.OnSubscribe {
    private final TagPresenter target;
    private final String accountId;

    private UserTagsFetchCall(TagPresenter target, String accountId) {
        this.target = target;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(TagPresenter target, String accountId) {
        return new UserTagsFetchCall(target, accountId);
    }

    @Override
    public void call(Object arg0) {
        target.fetchUserTags(accountId, (Subscriber) arg0);
    }
}
