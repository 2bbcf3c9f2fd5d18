/*
 * Callbacks a chat screen implements for adding, appending and clearing messages, showing errors
 * and send results, sending text, stickers and images, voice recording and voice input, drafts,
 * and jumping to a located message; the interface itself declares no state.
 */
package asia.wemeet.videochat.im.ui;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface MessageCallback {
    public void addMessage(TIMMessage msg);
    public void showError(String errTip);
    public void sendSticker(String key);
    public void appendMessages(List<TIMMessage> messages);

    void onSendResult(int code, String desc, TIMMessage msg);

    public void onVoiceInputShown();
    public void sendImage();
    public void startVoiceRecording();
    public void setDraft(TIMMessageDraft draft);
    public void endVoiceRecording();

    public void sendText();

    public void clearMessages();

    void locateMessage(TIMMessageLocator timMessageLocator);
}
