/*
 * Defers LanguagePresenter's update request until subscription, holding the single language string
 * passed to updateLanguage.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the languages into requestUpdateLanguage each time the observable is subscribed.
 */
class LanguageOnSubscribe implements Observable.OnSubscribe {

    private final LanguagePresenter presenter;
    private final String language;

    private LanguageOnSubscribe(LanguagePresenter presenter, String language) {
        this.presenter = presenter;
        this.language = language;
    }

    public static Observable.OnSubscribe create(LanguagePresenter presenter, String language) {
        return new LanguageOnSubscribe(presenter, language);
    }

    @Override
    public void call(Object t) {
        // The raw OnSubscribe passes the subscriber as Object; the cast to a raw Subscriber lets
        // requestUpdateLanguage emit any value into it.
        presenter.requestUpdateLanguage(language, (Subscriber) t);
    }
}
