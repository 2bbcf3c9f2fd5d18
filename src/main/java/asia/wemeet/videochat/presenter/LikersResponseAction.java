/*
 * Success half of the loadLikers subscription; onLikersResponse checks SignUtils.isSuccess and
 * gives the view either response.data or response.msg.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Casts each emitted value to ApiResponseList for onLikersResponse.
 */
class LikersResponseAction implements Action1 {

    private final LikesPresenter presenter;

    private LikersResponseAction(LikesPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LikesPresenter presenter) {
        return new LikersResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        // An emitted value that is not an ApiResponseList fails here with ClassCastException.
        presenter.onLikersResponse((ApiResponseList) t);
    }
}
