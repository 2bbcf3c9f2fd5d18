/*
 * Plain data holder for one call invitation: media type, sender nickname and send time.
 */
package asia.wemeet.videochat.call.model;

public class SinalInviteModel {
    public boolean isVideo;
    public String nickname;
    public long sendTime;
}
