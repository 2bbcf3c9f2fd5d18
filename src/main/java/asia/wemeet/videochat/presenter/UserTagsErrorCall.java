/*
 * Sends an error from the current user's tag request to TagPresenter.handleUserTagsError, which
 * reports onUserTagsFailed with the network message.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class UserTagsErrorCall implements Action1 {
    private final TagPresenter target;

    private UserTagsErrorCall(TagPresenter target) {
        this.target = target;
    }

    public static Action1 create(TagPresenter target) {
        return new UserTagsErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleUserTagsError((Throwable) arg0);
    }
}
