/*
 * Subscribe function for the user search Observable. It captures the presenter, the page, the
 * account id and every filter at creation. On each subscription it passes them with the Subscriber
 * to UserSearchPresenter.requestUsers. Because the fields are final primitives and a String,
 * changes the caller makes afterwards do not affect a request that is already built.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class UserSearchSubscribeFunc implements Observable.OnSubscribe {
    private final UserSearchPresenter presenter;
    private final int index;
    private final int max;
    private final String accountId;
    private final boolean showAll;
    private final int minAge;
    private final boolean showPhotos;
    private final int maxAge;
    private final int distance;
    private final int sex;

    private UserSearchSubscribeFunc(UserSearchPresenter presenter, int index, int max, String accountId, boolean showAll, int minAge, boolean showPhotos, int maxAge, int distance, int sex) {
        this.presenter = presenter;
        this.index = index;
        this.max = max;
        this.accountId = accountId;
        this.showAll = showAll;
        this.minAge = minAge;
        this.showPhotos = showPhotos;
        this.maxAge = maxAge;
        this.distance = distance;
        this.sex = sex;
    }

    public static Observable.OnSubscribe create(UserSearchPresenter presenter, int index, int max, String accountId, boolean showAll, int minAge, boolean showPhotos, int maxAge, int distance, int sex) {
        return new UserSearchSubscribeFunc(presenter, index, max, accountId, showAll, minAge, showPhotos, maxAge, distance, sex);
    }

    @Override public void call(Object o) {
        // The argument order must match requestUsers' parameter list, where showPhotos sits
        // between minAge and maxAge, because two swapped int filters would still compile.
        presenter.requestUsers(index, max, accountId, showAll, minAge, showPhotos, maxAge, distance, sex, (Subscriber) o);
    }
}
