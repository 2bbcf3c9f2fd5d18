/*
 * Passes the search response to UserSearchPresenter.onUsersResult, and the cast relies on
 * requestUsers emitting only ApiResponseObj values to onNext.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class UserSearchSuccessAction implements Action1 {
    private final UserSearchPresenter presenter;

    private UserSearchSuccessAction(UserSearchPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserSearchPresenter presenter) {
        return new UserSearchSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onUsersResult((ApiResponseObj) o);
    }
}
