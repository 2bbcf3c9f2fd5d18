/*
 * Delivers a FollowStatus result, or an error message instead.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.FollowStatus;

public interface FollowListener {

    void onFollowStatus(FollowStatus status);

    void onFollowError(String message);
}
