/*
 * Plain data for one account's online status and online time.
 */
package asia.wemeet.videochat.model;

public class OnlineStatus {

    public String account_id;
    public long online_time;
    public int status;

}
