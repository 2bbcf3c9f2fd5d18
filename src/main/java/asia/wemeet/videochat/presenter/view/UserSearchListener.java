/*
 * Delivers the users found by a search as a list, or a failure message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

import java.util.ArrayList;

public interface UserSearchListener {

    void onUsersFound(ArrayList<UserModel> users);

    void onSearchFailed(String message);
}
