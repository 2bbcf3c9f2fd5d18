/*
 * Source behind UserProfilePresenter.reportUser: on subscription, call passes its two stored
 * strings, in the order they were stored, plus the subscriber to fetchAddFriend. That method sends
 * reportApi.addReport and emits the response or the error. Each subscription sends another report.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;

final class RequestAddFriendOnSubscribe implements Observable.OnSubscribe {

    private final UserProfilePresenter presenter;

    private final String userId;

    private final String friendId;

    private RequestAddFriendOnSubscribe(UserProfilePresenter presenter, String userId, String friendId) {
        this.presenter = presenter;
        this.userId = userId;
        this.friendId = friendId;
    }

    public static Observable.OnSubscribe create(UserProfilePresenter presenter, String userId, String friendId) {
        return new RequestAddFriendOnSubscribe(presenter, userId, friendId);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchAddFriend(userId, friendId, (rx.Subscriber)subscriber);
    }

}
