package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes online-list failures to onUserListError, reported only as networkErrorMessage.
 */
final class UserListErrorAction2 implements Action1 {
    private final UserListPresenter2 presenter;

    private UserListErrorAction2(UserListPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserListPresenter2 presenter) {
        return new UserListErrorAction2(presenter);
    }

    @Override public void call(Object o) {
        presenter.onUserListError((Throwable) o);
    }
}
