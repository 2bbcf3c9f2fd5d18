/*
 * Captures the account id when the icon-list Observable is built. On subscription it passes the id
 * and the subscriber to IconPresenter.fetchIcons. The id is null when no user is signed in.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class IconFetchCall implements Observable.OnSubscribe {
    private final IconPresenter target;
    private final String accountId;

    private IconFetchCall(IconPresenter target, String accountId) {
        this.target = target;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(IconPresenter target, String accountId) {
        return new IconFetchCall(target, accountId);
    }

    @Override
    public void call(Object arg0) {
        target.fetchIcons(accountId, (Subscriber) arg0);
    }
}
