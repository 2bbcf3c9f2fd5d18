/*
 * Rx success callback for loadFriends: casts the emitted object to a user-list response and passes
 * it to onFriendsLoaded.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

final class FriendsSuccessAction implements Action1 {
  private final FriendListPresenter presenter;

  private FriendsSuccessAction(final FriendListPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(final FriendListPresenter presenter) {
    return new FriendsSuccessAction(presenter);
  }

  @Override
  public void call(final Object object) {
    presenter.onFriendsLoaded((ApiResponseList<UserModel>) object);
  }
}
