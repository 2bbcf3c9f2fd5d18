/*
 * Adapts LikesPresenter's error handler to a raw RxJava Action1 for the error slot of a subscribe
 * call.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes any error to onLikedUsersError.
 */
class LikedUsersErrorAction implements Action1 {

    private final LikesPresenter presenter;

    private LikedUsersErrorAction(LikesPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LikesPresenter presenter) {
        return new LikedUsersErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        // The cast assumes the value is a Throwable.
        presenter.onLikedUsersError((Throwable) t);
    }
}
