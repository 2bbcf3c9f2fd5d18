/*
 * Adapts LanguagePresenter's response handler to a raw RxJava Action1, the success slot of the
 * subscribe call in updateLanguage.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Passes each emitted value, cast to ApiResponseObj, to onUpdateResponse.
 */
class LanguageResponseAction implements Action1 {

    private final LanguagePresenter presenter;

    private LanguageResponseAction(LanguagePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LanguagePresenter presenter) {
        return new LanguageResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        // A value of any other type throws ClassCastException here.
        presenter.onUpdateResponse((ApiResponseObj) t);
    }
}
