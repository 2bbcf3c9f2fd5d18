/*
 * Source of the online-user stream built by loadUserList: each subscriber goes to requestUserList,
 * which passes index, max and the account id to UserApi.getOnlineUsers and emits the
 * ApiResponseList or sends the exception to onError.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Fixes paging values and account id at creation, so resubscribing requests the same page again.
 */
final class OnlineUsersSubscribeFunc implements Observable.OnSubscribe {
    private final OnlineUsersPresenter presenter;
    private final int index;
    private final int max;
    /**
     * Null when PushTokenManager had no cached user at loadUserList time; it is passed on
     * unchanged.
     */
    private final String accountId;

    private OnlineUsersSubscribeFunc(OnlineUsersPresenter presenter, int index, int max, String accountId) {
        this.presenter = presenter;
        this.index = index;
        this.max = max;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(OnlineUsersPresenter presenter, int index, int max, String accountId) {
        return new OnlineUsersSubscribeFunc(presenter, index, max, accountId);
    }

    @Override public void call(Object o) {
        presenter.requestUserList(index, max, accountId, (Subscriber) o);
    }
}
