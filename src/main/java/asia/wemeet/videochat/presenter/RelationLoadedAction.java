/*
 * Success handler subscribed by UserProfilePresenter.likeUser: call casts the emitted Object to
 * ApiResponseObj and passes it to onRelationLoaded, which calls onUserLiked or sends the message
 * to onLikeUserFailed.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class RelationLoadedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private RelationLoadedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new RelationLoadedAction(presenter);
    }

    @Override public void call(final Object response) {
        presenter.onRelationLoaded((ApiResponseObj) response);
    }

}
