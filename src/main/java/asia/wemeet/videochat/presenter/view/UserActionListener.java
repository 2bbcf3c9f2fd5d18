package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserActionListener extends BaseListener {

    void onUserSelected(UserModel user);

    void onSelectFailed(String message);
}
