package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserDetailListener extends BaseListener {

    void onUserLoaded(UserModel user);

    void onFollowFailed(String message);

    /**
     * UserListListener has the same onLoadFailed(String) signature, so a class implementing both
     * gets one shared handler.
     */
    void onLoadFailed(String message);

    void onRefresh();
}
