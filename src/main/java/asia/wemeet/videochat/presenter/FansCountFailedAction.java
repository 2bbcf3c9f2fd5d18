/*
 * Error handler subscribed by UserProfilePresenter.unfollowUser: call casts the error to Throwable
 * and passes it to onFansCountFailed, which reports networkErrorMessage through the view's
 * onUnfollowFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class FansCountFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private FansCountFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new FansCountFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onFansCountFailed((Throwable) error);
    }

}
