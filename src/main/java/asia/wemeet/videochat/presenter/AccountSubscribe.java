package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Raw OnSubscribe. call receives the subscriber as Object and casts it to Subscriber, so element
 * types go unchecked.
 */
final class AccountSubscribe implements Observable.OnSubscribe {
  private final ContactsPresenter source;
  private final String accountId;

  private AccountSubscribe(ContactsPresenter source, String accountId) {
    this.source = source;
    this.accountId = accountId;
  }

  public static Observable.OnSubscribe create(ContactsPresenter source, String accountId) {
    return new AccountSubscribe(source, accountId);
  }

  @Override
  public void call(Object arg) {
    source.requestContacts(accountId, (Subscriber) arg);
  }
}
