/*
 * Carries a LocationPresenter and the location body into an Observable. When subscribed, call
 * hands the body and the subscriber to requestLocationUpdate, which performs the upload.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.GoogleLbsInfo;

import rx.Observable;
import rx.Subscriber;

class LocationOnSubscribe implements Observable.OnSubscribe {

    private final LocationPresenter presenter;
    private final GoogleLbsInfo body;

    private LocationOnSubscribe(LocationPresenter presenter, GoogleLbsInfo body) {
        this.presenter = presenter;
        this.body = body;
    }

    public static Observable.OnSubscribe create(LocationPresenter presenter, GoogleLbsInfo body) {
        return new LocationOnSubscribe(presenter, body);
    }

    @Override
    public void call(Object t) {
        // The raw argument is cast to Subscriber because this OnSubscribe is untyped.
        presenter.requestLocationUpdate(body, (Subscriber) t);
    }
}
