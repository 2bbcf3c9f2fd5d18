/*
 * Source behind UserProfilePresenter.blockUser: when the Observable is subscribed, call passes the
 * subscriber and the stored id to fetchVisitorCount, which sends blockApi.addBlock and emits the
 * response or the error. Every new subscription sends the request again.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;

final class FetchVisitorCountOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    private FetchVisitorCountOnSubscribe(UserProfilePresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId) {
        return new FetchVisitorCountOnSubscribe(presenter, userId);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchVisitorCount(userId, (rx.Subscriber)subscriber);
    }

}
