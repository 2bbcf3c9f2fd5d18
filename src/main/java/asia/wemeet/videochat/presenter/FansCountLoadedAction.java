/*
 * Success handler subscribed by UserProfilePresenter.unfollowUser: call casts the emitted Object
 * to ApiResponseObj for onFansCountLoaded, which sends the Integer payload to onUnfollowed or the
 * message to onUnfollowFailed.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class FansCountLoadedAction implements Action1 {

    private final UserProfilePresenter presenter;

    private FansCountLoadedAction(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(UserProfilePresenter presenter) {
        return new FansCountLoadedAction(presenter);
    }

    @Override public void call(final Object response) {
        presenter.onFansCountLoaded((ApiResponseObj) response);
    }

}
