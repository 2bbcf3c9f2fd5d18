package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs fetchStatus with the captured key each time the observable is subscribed to.
 */
final class FetchCall implements Observable.OnSubscribe {
  private final ConversationPresenter target;

  private final String key;

  private FetchCall(ConversationPresenter target, String key) {
    this.target = target;
    this.key = key;
  }

  public static Observable.OnSubscribe create(ConversationPresenter target, String key) {
    return new FetchCall(target, key);
  }

  @Override
  public void call(Object subscriber) {
    // The raw subscriber is cast and passed to fetchStatus unchanged.
    target.fetchStatus(key, (Subscriber) subscriber);
  }
}
