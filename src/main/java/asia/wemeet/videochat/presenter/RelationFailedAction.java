/*
 * Error handler subscribed by UserProfilePresenter.likeUser: call casts the error to Throwable and
 * passes it to onRelationFailed, which reports networkErrorMessage through the view's
 * onLikeUserFailed.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class RelationFailedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private RelationFailedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new RelationFailedAction(presenter);
    }

    @Override public void call(final Object error) {
        presenter.onRelationFailed((Throwable) error);
    }

}
