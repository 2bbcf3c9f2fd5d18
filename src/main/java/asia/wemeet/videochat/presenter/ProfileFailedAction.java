/*
 * Error handler subscribed by UserProfilePresenter.fetchProfile: call casts the error to Throwable
 * and passes it to onProfileFailed, which reports networkErrorMessage through the view's
 * onProfileInfoFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class ProfileFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private ProfileFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new ProfileFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onProfileFailed((Throwable) error);
    }

}
