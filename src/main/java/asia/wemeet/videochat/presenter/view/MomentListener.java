/*
 * Delivers one loaded MomentsModel, or a failure state string.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.MomentsModel;

public interface MomentListener {

    void onMomentLoaded(MomentsModel moment);

    void onMomentFailed(String state);
}
