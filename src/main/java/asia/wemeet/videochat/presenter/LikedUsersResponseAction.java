/*
 * Adapts LikesPresenter's response handler to a raw RxJava Action1 for the success slot of a
 * subscribe call.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Casts each emitted value to ApiResponseList for onLikedUsersResponse.
 */
class LikedUsersResponseAction implements Action1 {

    private final LikesPresenter presenter;

    private LikedUsersResponseAction(LikesPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LikesPresenter presenter) {
        return new LikedUsersResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        // Any value that is not an ApiResponseList throws ClassCastException here.
        presenter.onLikedUsersResponse((ApiResponseList) t);
    }
}
