/*
 * Delivers one UserListModel, or a failure message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserListModel;

public interface UserListModelListener {

    void onUserListLoaded(UserListModel model);

    void onUserListFailed(String message);
}
