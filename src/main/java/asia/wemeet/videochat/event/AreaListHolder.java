/*
 * Event carrying the area list that AreaManager posts after each load run.
 */
package asia.wemeet.videochat.event;

import asia.wemeet.videochat.model.AreaModel;

import java.util.ArrayList;

public class AreaListHolder {
    public ArrayList<AreaModel> areas;
}
