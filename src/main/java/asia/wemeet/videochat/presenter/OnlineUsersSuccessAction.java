/*
 * Hands the online user list response to OnlineUsersPresenter.onUserListResult, and the cast
 * relies on requestUserList emitting only ApiResponseList values to onNext.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

final class OnlineUsersSuccessAction implements Action1 {
    private final OnlineUsersPresenter presenter;

    private OnlineUsersSuccessAction(OnlineUsersPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(OnlineUsersPresenter presenter) {
        return new OnlineUsersSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onUserListResult((ApiResponseList) o);
    }
}
