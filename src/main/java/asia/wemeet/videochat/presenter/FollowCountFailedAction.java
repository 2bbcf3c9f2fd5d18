/*
 * Error handler subscribed by UserProfilePresenter.followUser: call casts the error to Throwable
 * and passes it to onFollowCountFailed, which reports networkErrorMessage through the view's
 * onFollowFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class FollowCountFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private FollowCountFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new FollowCountFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onFollowCountFailed((Throwable) error);
    }

}
