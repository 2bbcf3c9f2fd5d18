/*
 * Forwards failures from the motto update Observable to MottoPresenter.onMottoError, and the cast
 * holds because subscribe passes Throwables to its error action.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class MottoErrorAction implements Action1 {
    private final MottoPresenter presenter;

    private MottoErrorAction(MottoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MottoPresenter presenter) {
        return new MottoErrorAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onMottoError((Throwable) o);
    }
}
