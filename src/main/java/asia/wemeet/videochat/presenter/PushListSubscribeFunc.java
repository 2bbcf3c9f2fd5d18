/*
 * Subscribe function for the push list Observable. It holds no state, so one shared instance
 * serves every subscription and calls the static requestPushList.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class PushListSubscribeFunc implements Observable.OnSubscribe {

    private static final PushListSubscribeFunc INSTANCE = new PushListSubscribeFunc();

    private PushListSubscribeFunc() {}

    public static Observable.OnSubscribe create() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        PushListPresenter.requestPushList((Subscriber) o);
    }
}
