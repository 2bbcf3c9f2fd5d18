/*
 * Error half of the loadLikers subscription; onLikersError drops the throwable and shows
 * networkErrorMessage on the view if one is attached.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes any error to onLikersError.
 */
class LikersErrorAction implements Action1 {

    private final LikesPresenter presenter;

    private LikersErrorAction(LikesPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LikesPresenter presenter) {
        return new LikersErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        // The raw Action1 hands over Object, so the value is cast back to Throwable here.
        presenter.onLikersError((Throwable) t);
    }
}
