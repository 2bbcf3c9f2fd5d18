/*
 * Subscription body for the follow-status Observable. Each subscribe runs call, which passes the
 * subscriber to fetchFollowStatus so the API result or exception is emitted through it.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.FollowStatus;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

final class FollowStatusOnSubscribe implements Observable.OnSubscribe {
  private final FollowStatusPresenter presenter;

  private FollowStatusOnSubscribe(final FollowStatusPresenter presenter) {
    this.presenter = presenter;
  }

  public static Observable.OnSubscribe create(final FollowStatusPresenter presenter) {
    return new FollowStatusOnSubscribe(presenter);
  }

  @Override
  public void call(final Object subscriber) {
      // The raw OnSubscribe receives an Object, so the cast restores the subscriber type that
      // fetchFollowStatus expects.
      presenter.fetchFollowStatus((Subscriber<? super ApiResponseObj<FollowStatus>>) subscriber);
  }
}
