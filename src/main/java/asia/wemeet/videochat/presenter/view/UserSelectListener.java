package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserSelectListener extends BaseListener {

    void onUserChosen(UserModel user);

    void onChooseFailed(String message);
}
