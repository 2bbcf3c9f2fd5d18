/*
 * Source behind UserProfilePresenter.followUser: when the Observable is subscribed, call passes
 * the subscriber and the stored id to fetchFollowCount, which sends followApi.follow and emits the
 * response or error. Every new subscription sends the request again.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;

final class FetchFollowCountOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    private FetchFollowCountOnSubscribe(UserProfilePresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId) {
        return new FetchFollowCountOnSubscribe(presenter, userId);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchFollowCount(userId, (rx.Subscriber)subscriber);
    }

}
