package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Casts each emitted value to ApiResponseList for onFriendsResponse.
 */
class LikedUsersResponseAction implements Action1 {

    private final FriendsPresenter presenter;

    private LikedUsersResponseAction(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FriendsPresenter presenter) {
        return new LikedUsersResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onFriendsResponse((ApiResponseList) t);
    }
}
