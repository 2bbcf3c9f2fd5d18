/*
 * Forwards an error from the tag save request to TagPresenter.handleInsertError, which reports
 * onTagsSaveFailed with the shared network error message.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class TagsInsertErrorCall implements Action1 {
    private final TagPresenter target;

    private TagsInsertErrorCall(TagPresenter target) {
        this.target = target;
    }

    public static Action1 create(TagPresenter target) {
        return new TagsInsertErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleInsertError((Throwable) arg0);
    }
}
