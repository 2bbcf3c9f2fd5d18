/*
 * Error half of the loadUserList subscription; onUserListError does nothing when no OnlineListener
 * is attached.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes online-list failures to onUserListError, reported only as networkErrorMessage.
 */
final class OnlineUsersErrorAction implements Action1 {
    private final OnlineUsersPresenter presenter;

    private OnlineUsersErrorAction(OnlineUsersPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(OnlineUsersPresenter presenter) {
        return new OnlineUsersErrorAction(presenter);
    }

    @Override public void call(Object o) {
        // The raw Action1 hands over Object, and the cast expects only Throwables on this error
        // path.
        presenter.onUserListError((Throwable) o);
    }
}
