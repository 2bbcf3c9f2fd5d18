/*
 * Routes errors from the emotion update Observable back to the presenter that started the request.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class EmotionErrorAction implements Action1 {
    private final EmotionPresenter presenter;

    private EmotionErrorAction(EmotionPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(EmotionPresenter presenter) {
        return new EmotionErrorAction(presenter);
    }

    @Override public void call(Object o) {
        // The cast holds because subscribe hands only Throwables to its error action.
        presenter.onEmotionError((Throwable) o);
    }
}
