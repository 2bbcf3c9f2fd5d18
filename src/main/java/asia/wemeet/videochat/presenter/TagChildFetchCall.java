/*
 * Keeps the parent category id given to TagPresenter.loadChildren. On subscription it calls
 * TagPresenter.fetchChildren with that id and the subscriber, which emits the child tag list
 * response.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class TagChildFetchCall implements Observable.OnSubscribe {
    private final TagPresenter target;
    private final int pid;

    private TagChildFetchCall(TagPresenter target, int pid) {
        this.target = target;
        this.pid = pid;
    }

    public static Observable.OnSubscribe create(TagPresenter target, int pid) {
        return new TagChildFetchCall(target, pid);
    }

    @Override
    public void call(Object arg0) {
        target.fetchChildren(pid, (Subscriber) arg0);
    }
}
