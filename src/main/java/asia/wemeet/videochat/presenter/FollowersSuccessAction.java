/*
 * Adapts FriendListPresenter.onFollowersLoaded to an RxJava Action1 for the success slot of a
 * subscribe call.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Passes each item to onFollowersLoaded. The cast assumes an ApiResponseList of UserModel.
 */
final class FollowersSuccessAction implements Action1 {
  private final FriendListPresenter presenter;

  private FollowersSuccessAction(final FriendListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FriendListPresenter presenter) {
    return new FollowersSuccessAction(presenter);
  }

  @Override
  public void call(final Object object) {
    // The element type is not checked at run time, so only a value that is not an ApiResponseList
    // fails here.
    presenter.onFollowersLoaded((ApiResponseList<UserModel>) object);
  }
}
