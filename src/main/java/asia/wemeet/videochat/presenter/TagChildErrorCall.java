/*
 * Routes an error from the child-tag request to TagPresenter.handleChildrenError, which reports it
 * through onTagsFailed with the network message.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class TagChildErrorCall implements Action1 {
    private final TagPresenter target;

    private TagChildErrorCall(TagPresenter target) {
        this.target = target;
    }

    public static Action1 create(TagPresenter target) {
        return new TagChildErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleChildrenError((Throwable) arg0);
    }
}
