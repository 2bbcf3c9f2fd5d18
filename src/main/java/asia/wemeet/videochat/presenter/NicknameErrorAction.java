package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * Passes the error to onUpdateError, where only its arrival matters.
 */
class NicknameErrorAction implements Action1 {

    private final NicknamePresenter presenter;

    private NicknameErrorAction(NicknamePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(NicknamePresenter presenter) {
        return new NicknameErrorAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onUpdateError((Throwable) t);
    }
}
