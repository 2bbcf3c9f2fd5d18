package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Captures page, page size and account id at creation and passes them to VisitorListPresenter.fetchList on
 * subscription; the account id may be null.
 */
final class ListFetchCall implements Observable.OnSubscribe {
    private final VisitorListPresenter target;
    private final int page;
    private final int pageSize;
    private final String accountId;

    private ListFetchCall(VisitorListPresenter target, int page, int pageSize, String accountId) {
        this.target = target;
        this.page = page;
        this.pageSize = pageSize;
        this.accountId = accountId;
    }

    public static Observable.OnSubscribe create(VisitorListPresenter target, int page, int pageSize,
                                                String accountId) {
        return new ListFetchCall(target, page, pageSize, accountId);
    }

    @Override
    public void call(Object arg0) {
        target.fetchList(page, pageSize, accountId, (Subscriber) arg0);
    }
}
