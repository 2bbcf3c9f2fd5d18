package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes any error to onFriendsError.
 */
class FriendsErrorAction2 implements Action1 {

    private final FriendsPresenter presenter;

    private FriendsErrorAction2(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FriendsPresenter presenter) {
        return new FriendsErrorAction2(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onFriendsError((Throwable) t);
    }
}
