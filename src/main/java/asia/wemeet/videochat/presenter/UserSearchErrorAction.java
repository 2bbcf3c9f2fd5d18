/*
 * Forwards errors from the user search Observable to UserSearchPresenter.onUsersError, which
 * reports networkErrorMessage to the view.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class UserSearchErrorAction implements Action1 {
    private final UserSearchPresenter presenter;

    private UserSearchErrorAction(UserSearchPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserSearchPresenter presenter) {
        return new UserSearchErrorAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onUsersError((Throwable) o);
    }
}
