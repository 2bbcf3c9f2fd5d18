package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.OnlineStatus;

public interface OnlineStatusListener {

    /**
     * The online status arrives as an OnlineStatus object and the follow relation as an int code,
     * and each has its own failure callback.
     */
    void onStatusChanged(OnlineStatus onlineStatus);

    void onRelationLoaded(int relation);

    void onStatusFailed(String message);

    void onRelationFailed(String message);
}
