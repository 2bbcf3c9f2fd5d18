/*
 * Plain data pairing a user with an update time and type.
 */
package asia.wemeet.videochat.model;

public class OnlineModel {
    public int id;
    public UserModel model;
    public long update_time;
    public int type = 0;
}
