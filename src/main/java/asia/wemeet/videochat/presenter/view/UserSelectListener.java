/*
 * With loading callbacks, reports the logged-in UserModel or a login failure message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserSelectListener extends BaseListener {

    void onLoginSucceeded(UserModel user);

    void onLoginFailed(String message);
}
