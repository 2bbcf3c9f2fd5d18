package asia.wemeet.videochat.im.ui;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * Callbacks a chat screen implements. onSendResult receives the result code and description
 * together with the message it concerns.
 */
public interface MessageCallback {
    public void addMessage(TIMMessage msg);
    public void showError(String errTip);
    public void showTip(String tip);
    public void appendMessages(List<TIMMessage> messages);

    void onSendResult(int code, String desc, TIMMessage msg);

    public void loadMore();
    public void onRefresh();
    public void onSendComplete();
    public void setDraft(TIMMessageDraft draft);
    public void clearDraft();

    public void scrollToBottom();

    public void initToolbarNavigation();

    /**
     * Moves the list to the message described by the locator.
     */
    void locateMessage(TIMMessageLocator timMessageLocator);
}
