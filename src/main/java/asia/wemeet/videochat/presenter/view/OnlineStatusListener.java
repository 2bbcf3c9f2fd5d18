package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.OnlineStatus;

public interface OnlineStatusListener {

    /**
     * The status arrives either as an OnlineStatus object or as a raw int code, and each path has
     * its own failure callback.
     */
    void onStatusChanged(OnlineStatus onlineStatus);

    void onStatusCodeChanged(int status);

    void onStatusFailed(String message);

    void onStatusSetFailed(String message);
}
