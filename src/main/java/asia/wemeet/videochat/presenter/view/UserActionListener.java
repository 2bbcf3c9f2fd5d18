/*
 * Adds registration results to the loading callbacks: the registered UserModel or a failure
 * message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserActionListener extends BaseListener {

    void onUserRegistered(UserModel user);

    void onRegisterFailed(String message);
}
