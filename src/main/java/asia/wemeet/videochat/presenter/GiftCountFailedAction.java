/*
 * Error handler subscribed by UserProfilePresenter.unblockUser: call casts the error to Throwable
 * and passes it to onGiftCountFailed, which reports networkErrorMessage through the view's
 * onUnblockFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class GiftCountFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private GiftCountFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new GiftCountFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onGiftCountFailed((Throwable) error);
    }

}
