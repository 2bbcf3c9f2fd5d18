/*
 * Plain data carrier: sender id, receiver id and an integer type.
 */
package asia.wemeet.videochat.event;

public class CallRecordEvent {
    public String senderId;
    public String receiverId;
    public int type;
}
