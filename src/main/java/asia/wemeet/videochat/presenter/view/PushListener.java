/*
 * Delivers loaded PushModel records as a List, or a failure message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.push.model.PushModel;

import java.util.List;

public interface PushListener {

    void onPushesLoaded(List<PushModel> pushes);

    void onPushFailed(String message);
}
