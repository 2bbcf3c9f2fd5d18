package asia.wemeet.videochat.im.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands every new IM message to its observers: the messages the SDK receives for the signed-in
 * account, and those the app posts itself (a message being sent; null once a send has finished).
 */
public class ImEventBus extends Observable implements TIMMessageListener {

    private static final ImEventBus instance = new ImEventBus();

    private ImEventBus() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static ImEventBus getInstance() {
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            post(message);
        }
        return false;
    }

    public void post(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
