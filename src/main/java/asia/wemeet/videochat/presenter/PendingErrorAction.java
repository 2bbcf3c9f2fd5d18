package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes any error to onPendingError.
 */
class PendingErrorAction implements Action1 {

    private final FriendsPresenter presenter;

    private PendingErrorAction(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FriendsPresenter presenter) {
        return new PendingErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onPendingError((Throwable) t);
    }
}
