/*
 * Raw Action1 that casts each emitted item to a user response list and passes it to
 * UserCache.onUsersLoaded. An item of any other type throws ClassCastException.
 */
package asia.wemeet.videochat.country;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

final class UserListOnNext implements Action1 {

    private final UserCache owner;

    private UserListOnNext(UserCache owner) {
        this.owner = owner;
    }

    public static Action1 create(UserCache owner) {
        return new UserListOnNext(owner);
    }

    @Override
    public void call(Object responseList) {
        owner.onUsersLoaded((ApiResponseList<UserModel>) responseList);
    }
}
