/*
 * Runs when the category Observable is subscribed to and hands the raw subscriber to
 * TagPresenter.fetchCategories, which emits the API response or an error.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class CategoriesFetchCall implements Observable.OnSubscribe {
    private final TagPresenter target;

    private CategoriesFetchCall(TagPresenter target) {
        this.target = target;
    }

    public static Observable.OnSubscribe create(TagPresenter target) {
        return new CategoriesFetchCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.fetchCategories((Subscriber) arg0);
    }
}
