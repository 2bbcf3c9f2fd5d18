/*
 * Error handler subscribed by UserProfilePresenter.blockUser: call casts the error to Throwable
 * and passes it to onVisitorCountFailed, which reports networkErrorMessage through the view's
 * onBlockFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class VisitorCountFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private VisitorCountFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new VisitorCountFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onVisitorCountFailed((Throwable) error);
    }

}
