/*
 * Source behind UserProfilePresenter.likeUser: when the Observable is subscribed, call passes the
 * subscriber and the stored id to fetchRelation, which sends goodApi.good and emits the response
 * or the error. Every new subscription sends the request again.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class FetchRelationOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    private FetchRelationOnSubscribe(UserProfilePresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId) {
        return new FetchRelationOnSubscribe(presenter, userId);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchRelation(userId, (Subscriber)subscriber);
    }

}
