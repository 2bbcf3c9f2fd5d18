/*
 * Pairs receiver and sender ids with an IM SDK message, null by default.
 */
package asia.wemeet.videochat.event;

import com.tencent.imsdk.TIMMessage;

public class ChatItem {
    public String receiverId;
    public String senderId;
    public TIMMessage imMessage = null;
}
