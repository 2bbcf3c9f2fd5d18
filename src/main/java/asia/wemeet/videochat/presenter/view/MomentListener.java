package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.MomentsModel;

public interface MomentListener {

    void onMomentLoaded(MomentsModel moment);

    /**
     * Same signature as MomentsListListener.onMomentFailed, so a class implementing both cannot
     * tell the two sources apart.
     */
    void onMomentFailed(String state);
}
