/*
 * Subscribe function for the motto update Observable. On each subscription it passes the
 * Subscriber and the motto string captured at creation to MottoPresenter.requestMotto.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class MottoSubscribeFunc implements Observable.OnSubscribe {
    private final MottoPresenter presenter;
    private final String motto;

    private MottoSubscribeFunc(MottoPresenter presenter, String motto) {
        this.presenter = presenter;
        this.motto = motto;
    }

    public static Observable.OnSubscribe create(MottoPresenter presenter, String motto) {
        return new MottoSubscribeFunc(presenter, motto);
    }

    @Override public void call(Object o) {
        presenter.requestMotto(motto, (Subscriber) o);
    }
}
