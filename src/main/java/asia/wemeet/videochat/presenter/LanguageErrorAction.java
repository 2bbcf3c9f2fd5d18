/*
 * Adapts LanguagePresenter's error handler to a raw RxJava Action1, used as the error slot of the
 * subscribe call in updateLanguage.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Passes the error to onUpdateError, where only its arrival matters.
 */
class LanguageErrorAction implements Action1 {

    private final LanguagePresenter presenter;

    private LanguageErrorAction(LanguagePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LanguagePresenter presenter) {
        return new LanguageErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        // The cast assumes that only Throwables arrive, as they do in the error slot.
        presenter.onUpdateError((Throwable) t);
    }
}
