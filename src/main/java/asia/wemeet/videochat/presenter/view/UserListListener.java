/*
 * Reports a loaded user list, separate messages for load and action failures, and a successful
 * moment like.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

import java.util.ArrayList;

public interface UserListListener {

    void onUsersLoaded(ArrayList<UserModel> users);

    void onLoadFailed(String message);

    void onActionFailed(String message);

    void onMomentLiked();
}
