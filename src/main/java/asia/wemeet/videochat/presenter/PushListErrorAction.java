/*
 * Forwards errors from the push list Observable to PushListPresenter.onPushListError, which tells
 * the view with the shared networkErrorMessage.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class PushListErrorAction implements Action1 {
    private final PushListPresenter presenter;

    private PushListErrorAction(PushListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(PushListPresenter presenter) {
        return new PushListErrorAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onPushListError((Throwable) o);
    }
}
