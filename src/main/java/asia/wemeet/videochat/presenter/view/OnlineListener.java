/*
 * Delivers the list of OnlineModel users, or a failure message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.OnlineModel;

import java.util.ArrayList;

public interface OnlineListener {

    void onOnlineLoaded(ArrayList<OnlineModel> users);

    void onOnlineFailed(String message);
}
