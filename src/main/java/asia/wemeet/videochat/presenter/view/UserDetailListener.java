/*
 * With loading callbacks, reports a loaded user, save failures, a ready avatar path and an avatar
 * upload failure.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserModel;

public interface UserDetailListener extends BaseListener {

    void onUserLoaded(UserModel user);

    void onSaveFailed(String message);

    void onAvatarReady(String imagePath);

    void onAvatarUploadFailed();
}
