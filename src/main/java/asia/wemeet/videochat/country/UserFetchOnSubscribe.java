/*
 * Adapts UserCache to a raw Rx OnSubscribe. The account id is fixed at creation through create,
 * the only way to build one. call casts the raw subscriber to the typed response subscriber and
 * hands it on; fetchBlockList then delivers the result or the error.
 */
package asia.wemeet.videochat.country;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs UserCache.fetchBlockList for one account each time it is subscribed.
 */
final class UserFetchOnSubscribe implements Observable.OnSubscribe {

    private final UserCache owner;
    private final String accountId;

    private UserFetchOnSubscribe(UserCache owner, String accountId) {
        this.owner = owner;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(UserCache owner, String accountId) {
        return new UserFetchOnSubscribe(owner, accountId);
    }

    @Override
    public void call(Object subscriber) {
        owner.fetchBlockList(accountId, (Subscriber<? super ApiResponseList<UserModel>>) subscriber);
    }
}
