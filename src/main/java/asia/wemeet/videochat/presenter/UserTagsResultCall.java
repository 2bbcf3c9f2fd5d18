/*
 * Hands the current user's tag response, cast to ApiResponseList, to
 * TagPresenter.handleUserTagsResult, which reports its data or its server message to the listener.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

final class UserTagsResultCall implements Action1 {
    private final TagPresenter target;

    private UserTagsResultCall(TagPresenter target) {
        this.target = target;
    }

    public static Action1 create(TagPresenter target) {
        return new UserTagsResultCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleUserTagsResult((ApiResponseList) arg0);
    }
}
