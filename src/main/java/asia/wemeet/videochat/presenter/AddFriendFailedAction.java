/*
 * Error handler subscribed by UserProfilePresenter.reportUser: call casts the error to Throwable
 * and passes it to onAddFriendFailed, which reports networkErrorMessage through the view's
 * onReportFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class AddFriendFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private AddFriendFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new AddFriendFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onAddFriendFailed((Throwable) error);
    }

}
