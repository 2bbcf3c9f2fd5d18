package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Routes any error to onFriendsError.
 */
class LikedUsersErrorAction implements Action1 {

    private final FriendsPresenter presenter;

    private LikedUsersErrorAction(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FriendsPresenter presenter) {
        return new LikedUsersErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onFriendsError((Throwable) t);
    }
}
