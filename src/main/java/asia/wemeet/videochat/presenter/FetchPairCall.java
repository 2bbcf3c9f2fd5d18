package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Calls fetchRelation with the captured key and value on every subscription, so subscribing again
 * repeats the call.
 */
final class FetchPairCall implements Observable.OnSubscribe {
  private final ConversationPresenter target;

  private final String key;

  private final String value;

  private FetchPairCall(ConversationPresenter target, String key, String value) {
    this.target = target;
    this.key = key;
    this.value = value;
  }

  public static Observable.OnSubscribe create(ConversationPresenter target, String key,
      String value) {
    return new FetchPairCall(target, key, value);
  }

  @Override
  public void call(Object subscriber) {
    target.fetchRelation(key, value, (Subscriber) subscriber);
  }
}
