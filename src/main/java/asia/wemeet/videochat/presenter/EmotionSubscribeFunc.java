/*
 * Subscribe function for the emotion update Observable. It hands each Subscriber to
 * EmotionPresenter.requestEmotion, together with the emotion value captured at creation.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class EmotionSubscribeFunc implements Observable.OnSubscribe {
    private final EmotionPresenter presenter;
    private final int emotion;

    private EmotionSubscribeFunc(EmotionPresenter presenter, int emotion) {
        this.presenter = presenter;
        this.emotion = emotion;
    }

    public static Observable.OnSubscribe create(EmotionPresenter presenter, int emotion) {
        return new EmotionSubscribeFunc(presenter, emotion);
    }

    /**
     * Runs once per subscription, so each subscribe sends a new request.
     */
    @Override public void call(Object o) {
        presenter.requestEmotion(emotion, (Subscriber) o);
    }
}
