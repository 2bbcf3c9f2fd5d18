/*
 * Delivers push records together with VistorModel users in one call, or a failure message.
 */
package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.VistorModel;
import asia.wemeet.videochat.push.model.PushModel;

import java.util.ArrayList;
import java.util.List;

public interface VisitorListener {

    void onVisitorsLoaded(List<PushModel> pushes, ArrayList<VistorModel> users);

    void onVisitorFailed(String message);
}
