package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.MomentsModel;

import java.util.ArrayList;

public interface MomentsListListener {

    /**
     * Lists, single moments, deletes and reports arrive separately, each with its own failure
     * callback.
     */
    void onMomentsLoaded(ArrayList<MomentsModel> moments);

    void onMomentUpdated(MomentsModel moment);

    void onMomentsFailed(String state);

    void onMomentReported(int momentId);

    void onMomentLoadFailed(String state);

    void onDeleteFailed(String state);

    void onReportFailed(String state);

    void onMomentDeleted(int momentId);
}
