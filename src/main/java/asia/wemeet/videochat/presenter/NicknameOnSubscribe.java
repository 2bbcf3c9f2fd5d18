package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries the nickname into requestUpdateNickname each time the observable is subscribed.
 */
class NicknameOnSubscribe implements Observable.OnSubscribe {

    private final NicknamePresenter presenter;
    private final String nickname;

    private NicknameOnSubscribe(NicknamePresenter presenter, String nickname) {
        this.presenter = presenter;
        this.nickname = nickname;
    }

    public static Observable.OnSubscribe create(NicknamePresenter presenter, String nickname) {
        return new NicknameOnSubscribe(presenter, nickname);
    }

    @Override
    public void call(Object t) {
        presenter.requestUpdateNickname(nickname, (Subscriber) t);
    }
}
