package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

/**
 * Passes each emitted value, cast to ApiResponseObj, to onUpdateResponse.
 */
class NicknameResponseAction implements Action1 {

    private final NicknamePresenter presenter;

    private NicknameResponseAction(NicknamePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NicknamePresenter presenter) {
        return new NicknameResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onUpdateResponse((ApiResponseObj) t);
    }
}
