/*
 * Forwards an error from the Tag category request to TagPresenter.handleCategoriesError, casting
 * the untyped RxJava argument to Throwable.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class CategoriesErrorCall implements Action1 {
    private final TagPresenter target;

    private CategoriesErrorCall(TagPresenter target) {
        this.target = target;
    }

    public static Action1 create(TagPresenter target) {
        return new CategoriesErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleCategoriesError((Throwable) arg0);
    }
}
