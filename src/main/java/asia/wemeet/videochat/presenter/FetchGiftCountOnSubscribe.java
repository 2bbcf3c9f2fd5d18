/*
 * Source behind UserProfilePresenter.unblockUser: when the Observable is subscribed, call passes
 * the subscriber and the stored id to fetchGiftCount, which sends blockApi.removeBlock and emits
 * the response or error. Every new subscription sends the request again.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;

final class FetchGiftCountOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    private FetchGiftCountOnSubscribe(UserProfilePresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId) {
        return new FetchGiftCountOnSubscribe(presenter, userId);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchGiftCount(userId, (rx.Subscriber)subscriber);
    }

}
