/*
 * Success handler subscribed by UserProfilePresenter.reportUser: call casts the emitted Object to
 * ApiResponseObj and passes it to onAddFriendResult, which calls onReported or onReportFailed
 * depending on SignUtils.isSuccess. Any other emitted type throws ClassCastException.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class AddFriendResultAction implements Action1 {

    private final UserProfilePresenter presenter;

    private AddFriendResultAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new AddFriendResultAction(presenter);
    }

    @Override public void call(final Object response) {
        presenter.onAddFriendResult((ApiResponseObj) response);
    }

}
