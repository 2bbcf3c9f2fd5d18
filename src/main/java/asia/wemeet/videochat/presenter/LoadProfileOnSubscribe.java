/*
 * Source behind UserProfilePresenter.fetchProfile: on subscription, call passes the stored id,
 * flag and subscriber to loadProfile, which calls userApi.getProfile and emits the response or
 * error. Every new subscription repeats the request.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class LoadProfileOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    /**
     * This is fetchProfile's isSub flag, which reaches userApi.getProfile unchanged as its third
     * argument.
     */
    private final boolean refresh;

    private LoadProfileOnSubscribe(UserProfilePresenter presenter, String userId, boolean refresh) {
        this.presenter = presenter;
        this.userId = userId;
        this.refresh = refresh;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId, boolean refresh) {
        return new LoadProfileOnSubscribe(presenter, userId, refresh);
    }

    @Override public void call(final Object subscriber) {
        presenter.loadProfile(userId, refresh, (Subscriber)subscriber);
    }

}
