/*
 * Delivers the emotion update response to EmotionPresenter.onEmotionResult, paired with the
 * emotion value captured when the request started, so the view learns which value was sent.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class EmotionSuccessAction implements Action1 {
    private final EmotionPresenter presenter;
    private final int emotion;

    private EmotionSuccessAction(EmotionPresenter presenter, int emotion) {
        this.presenter = presenter;
        this.emotion = emotion;
    }

    public static Action1 create(EmotionPresenter presenter, int emotion) {
        return new EmotionSuccessAction(presenter, emotion);
    }

    @Override public void call(Object o) {
        presenter.onEmotionResult(emotion, (ApiResponseObj) o);
    }
}
