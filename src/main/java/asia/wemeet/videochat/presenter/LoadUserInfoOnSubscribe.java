/*
 * Source behind SplashPresenter.startSplash: on subscription, call passes the stored user and the
 * subscriber to fetchUserInfo, which requests that user's info by account_id and emits the
 * response or the error. Every subscription repeats the request.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import rx.Observable;
import rx.Subscriber;

final class LoadUserInfoOnSubscribe implements Observable.OnSubscribe {

    private final SplashPresenter presenter;

    private final UserModel model;

    private LoadUserInfoOnSubscribe(SplashPresenter presenter, UserModel model) {
        this.presenter = presenter;
        this.model = model;
    }

    public static Observable.OnSubscribe create(SplashPresenter presenter, UserModel model) {
        return new LoadUserInfoOnSubscribe(presenter, model);
    }

    @Override public void call(final Object subscriber) {
        presenter.fetchUserInfo(model, (Subscriber)subscriber);
    }

}
