/*
 * Passes the loaded push list to PushListPresenter.onPushListResult, and the cast relies on
 * requestPushList emitting a List to onNext.
 */
package asia.wemeet.videochat.presenter;

import java.util.List;

import rx.functions.Action1;

final class PushListSuccessAction implements Action1 {
    private final PushListPresenter presenter;

    private PushListSuccessAction(PushListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PushListPresenter presenter) {
        return new PushListSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onPushListResult((List) o);
    }
}
