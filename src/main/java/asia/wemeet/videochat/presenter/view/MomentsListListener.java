package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.MomentsModel;

import java.util.ArrayList;

public interface MomentsListListener {

    /**
     * Loads, updates and count changes arrive separately, each with its own failure callback for
     * loading, like, delete and post.
     */
    void onMomentsLoaded(ArrayList<MomentsModel> moments);

    void onMomentUpdated(MomentsModel moment);

    void onMomentsFailed(String state);

    void onPositionChanged(int position);

    void onLikeFailed(String state);

    void onDeleteFailed(String state);

    void onPostFailed(String state);

    void onCountChanged(int count);
}
