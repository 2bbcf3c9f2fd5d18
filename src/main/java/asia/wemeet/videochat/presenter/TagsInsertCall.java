/*
 * Captures the account id and the comma-joined tag builder from TagPresenter.insertTags. On
 * subscription it hands them with the subscriber to TagPresenter.doInsertTags, which sends the
 * tags. The builder is kept by reference and turned into a string only inside doInsertTags.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class TagsInsertCall implements Observable.OnSubscribe {
    private final TagPresenter target;
    private final String accountId;
    private final StringBuilder tag;

    private TagsInsertCall(TagPresenter target, String accountId, StringBuilder tag) {
        this.target = target;
        this.accountId = accountId;
        this.tag = tag;
    }

    public static Observable.OnSubscribe create(TagPresenter target, String accountId,
                                                StringBuilder tag) {
        return new TagsInsertCall(target, accountId, tag);
    }

    @Override
    public void call(Object arg0) {
        target.doInsertTags(accountId, tag, (Subscriber) arg0);
    }
}
