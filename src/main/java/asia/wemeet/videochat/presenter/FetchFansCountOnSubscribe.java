/*
 * Source behind UserProfilePresenter.unfollowUser: when the Observable is subscribed, call passes
 * the subscriber and the stored id to fetchFansCount, which sends followApi.unfollow and emits the
 * response or error. Every new subscription sends the request again.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;

final class FetchFansCountOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    private FetchFansCountOnSubscribe(UserProfilePresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId) {
        return new FetchFansCountOnSubscribe(presenter, userId);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchFansCount(userId, (rx.Subscriber)subscriber);
    }

}
