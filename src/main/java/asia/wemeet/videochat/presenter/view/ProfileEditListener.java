package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserProfileInfo;

public interface ProfileEditListener {

    /**
     * Each profile action has its own success and failure callback; follow, unfollow and block pass
     * the new follow status and the failures pass a String.
     */
    void onProfileInfoLoaded(UserProfileInfo info);

    void onProfileInfoFailed(String message);

    void onLikeUserFailed(String message);

    void onUnfollowFailed(String message);

    void onFollowFailed(String message);

    void onUnblockFailed(String message);

    void onReportFailed(String message);

    void onBlockFailed(String message);

    void onFollowed(int followStatus);

    void onUnfollowed(int followStatus);

    void onBlocked(int followStatus);

    void onUserLiked();

    void onReported();

    void onUnblocked();
}
