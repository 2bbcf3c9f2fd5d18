package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Passes the online-user response to onUserListResult; the emitted item must be an
 * ApiResponseList.
 */
final class UserListSuccessAction implements Action1 {
    private final UserListPresenter2 presenter;

    private UserListSuccessAction(UserListPresenter2 presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserListPresenter2 presenter) {
        return new UserListSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onUserListResult((ApiResponseList) o);
    }
}
