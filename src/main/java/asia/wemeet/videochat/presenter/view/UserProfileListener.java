/*
 * With loading callbacks, reports a loaded profile or its failure, and whether login is needed or
 * done.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserProfileListener extends BaseListener {

    void onProfileLoaded(UserModel user);

    void onProfileFailed(String message);

    void onLoginNeeded();

    void onLoggedIn();
}
