/*
 * Holds a moment's images, account id and text until the Observable is subscribed. It then calls
 * MomentsPresenter.requestPublish with them and the subscriber, which sends the moment and emits
 * the result.
 */
package asia.wemeet.videochat.presenter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

class MomentsOnSubscribe implements Observable.OnSubscribe {

    private final MomentsPresenter presenter;
    private final String accountId;
    private final String content;
    /**
     * The raw list from the presenter; requestPublish reads SNSImage entries from it by position.
     */
    private final ArrayList images;

    private MomentsOnSubscribe(MomentsPresenter presenter, ArrayList images, String accountId ,String content) {
        this.presenter = presenter;
        this.images = images;
        this.accountId = accountId;
        this.content = content;
    }

    public static Observable.OnSubscribe create(MomentsPresenter presenter, ArrayList images, String account_id ,String content) {
        return new MomentsOnSubscribe(presenter, images,account_id ,content);
    }

    @Override
    public void call(Object t) {
        presenter.requestPublish(this.images,accountId,this.content,(Subscriber) t);
    }
}
